package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.HomeNoticeBean;

/**
 * Receives the notice bean or an error message.
 */
public interface HomeNoticeView {

    void showNotice(HomeNoticeBean dataList);

    void showNoticeError(String error);

}
