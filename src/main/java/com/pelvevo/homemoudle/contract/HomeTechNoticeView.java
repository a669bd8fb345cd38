package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.HomeTechNoticeBean;

/**
 * Receives the technology notice bean or an error message.
 */
public interface HomeTechNoticeView {

    void showTechNotice(HomeTechNoticeBean dataList);

    void showTechNoticeError(String error);

}
