package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.HomeServerListBean;

/**
 * Receives the whole parsed service list in one bean.
 */
public interface HomeServerView {

    void showServerList(HomeServerListBean dataList);

}
