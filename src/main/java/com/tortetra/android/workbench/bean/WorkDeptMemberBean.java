package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * A member of a department as the backend lists it; 1 in the admin flags means yes.
 */
public class WorkDeptMemberBean extends BaseBean {
    private String id;
    private String name;
    private String photo;
    private String orgId;
    private int isOrgMainAdmin;
    private int isOrgSubAdmin;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getIsOrgMainAdmin() {
        return isOrgMainAdmin;
    }

    public int getIsOrgSubAdmin() {
        return isOrgSubAdmin;
    }
}
