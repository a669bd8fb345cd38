package com.tortetra.android.usermoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * An organisation found by name.
 */
public class OrgsBean extends BaseBean {
    private String id;
    private String orgName;

    public String getId() {
        return id;
    }

    public String getOrgName() {
        return orgName;
    }
}
