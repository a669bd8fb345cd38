package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * The newest announcement shown on the home feed, with the feed's three announcement images.
 */
public class HomeAnnouncementBean extends BaseBean {
    private String title;
    private String detailsUrl;
    private String icon1;
    private String icon2;
    private String icon3;

    public String getTitle() {
        return title;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getIcon1() {
        return icon1;
    }

    public String getIcon2() {
        return icon2;
    }

    public String getIcon3() {
        return icon3;
    }
}
