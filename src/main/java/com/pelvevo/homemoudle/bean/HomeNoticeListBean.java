package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * One announcement of a list.
 */
public class HomeNoticeListBean extends BaseBean {
    private String title;
    private String publishTimeStr;
    private String detailsUrl;

    public String getTitle() {
        return title;
    }

    public String getPublishTimeStr() {
        return publishTimeStr;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }
}
