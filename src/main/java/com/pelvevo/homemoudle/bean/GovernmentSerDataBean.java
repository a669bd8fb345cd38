package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * One government service of the customer-service centre.
 */
public class GovernmentSerDataBean extends BaseBean {
    private String uuid;
    private String name;
    private String icon;
    private String url;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
