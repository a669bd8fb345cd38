package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * One video of the home feed.
 */
public class HomeVideoBean extends BaseBean {
    private String title;
    private String cover;
    private String video;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo() {
        return video;
    }
}
