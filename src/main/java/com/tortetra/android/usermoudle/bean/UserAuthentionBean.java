package com.tortetra.android.usermoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * The staff certification being filled in, or a chosen organisation or department.
 */
public class UserAuthentionBean extends BaseBean {
    private String id;
    private String orgId;
    private String orgName;
    private String deptId;
    private String deptName;
    private String realName;
    private String post;

    public String getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPost() {
        return post;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
