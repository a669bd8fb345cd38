package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.HomeMessageListBean;

/**
 * Receives one parsed message list bean.
 */
public interface HomeMessageListView {

    void showMessageList(HomeMessageListBean dataList);
}
