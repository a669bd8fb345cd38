/*
 * Holds one organization's id, name, registered address and a children value, all as Strings with
 * plain accessors.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

public class WorkEnterpriseStaffBean extends BaseBean {

    private String orgName;
    private String registerAddr;
    private String orgId;
    /**
     * children is one String, not a collection; getChildren returns it exactly as set, or null if
     * it was never set.
     */
    private String children;

    public String getChildren() {
        return children;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRegisterAddr() {
        return registerAddr;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRegisterAddr(String registerAddr) {
        this.registerAddr = registerAddr;
    }
}
