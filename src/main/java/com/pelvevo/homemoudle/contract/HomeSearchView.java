package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.HomeSearchListBean;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;

import java.util.List;

/**
 * Receives search results and the service data shown alongside them.
 */
public interface HomeSearchView {

    void showSearchError(String error);

    void showSearchResult(HomeSearchListBean bean);

    void showServerData(List<HomeServerDataBean> dataList);

}
