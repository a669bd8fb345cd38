package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * One service of the service grid and catalogue.
 */
public class HomeServerDataBean extends BaseBean {
    private String id;
    private String name;
    private String cover;
    private String indexCover;
    private String jumpUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getIndexCover() {
        return indexCover;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
