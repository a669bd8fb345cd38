package com.tortetra.android.usermoudle.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * One staff (employee) certification of the user: organisation, department, post and its review
 * status (0 pending, 1 passed, 2 rejected).
 */
public class StaffCertificationInfosBean extends BaseBean implements java.io.Serializable {
    private String id;
    private String orgId;
    private String orgName;
    private String deptId;
    private String deptName;
    private String realName;
    private String post;
    private int status;
    private String reason;
    private boolean mainDepartment;
    private String thirdUserUuid;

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

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public boolean getMainDepartment() {
        return mainDepartment;
    }

    public String getThirdUserUuid() {
        return thirdUserUuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
