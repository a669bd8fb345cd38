/*
 * Holds one employee authentication application: applicant, organization and department, post,
 * reason, status and timestamps. It is a plain bean whose setters overwrite fields and whose
 * getters return them unchanged. No method parses the times, checks the status or links fields, so
 * any consistency between them rests with whoever fills the bean.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

public class WorkEmployeeAuthBean extends BaseBean {
    /**
     * Times are kept as raw Strings, not parsed dates, so ordering or formatting them is left to
     * the reader of the bean.
     */
    private String addTime;
    /**
     * addType, id and status are primitive ints that read 0 when never set, so a stored 0 cannot
     * be told apart from an absent value.
     */
    private int addType;
    private String applyTime;
    /**
     * auditTime and auditUserName are Object in the field, getter and setter, so their runtime
     * type is whatever was stored; check it before treating them as text or a time.
     */
    private Object auditTime;
    private Object auditUserName;
    private String deptId;
    private String deptName;
    private int id;
    private String orgId;
    private String orgName;
    private String photo;
    private String post;
    private String realName;
    private String reason;
    private int status;
    /**
     * thirdUserUuid and userUuid are independent Strings; no method relates them or checks one
     * against the other.
     */
    private String thirdUserUuid;
    private String updateTime;
    private String userUuid;

    public String getAddTime() {
        return addTime;
    }

    public int getAddType() {
        return addType;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public Object getAuditTime() {
        return auditTime;
    }

    public Object getAuditUserName() {
        return auditUserName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * Returns an int id, unlike the String ids of the other beans in this package.
     */
    public int getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPost() {
        return post;
    }

    public String getRealName() {
        return realName;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public String getThirdUserUuid() {
        return thirdUserUuid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAuditTime(Object auditTime) {
        this.auditTime = auditTime;
    }

    public void setAuditUserName(Object auditUserName) {
        this.auditUserName = auditUserName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThirdUserUuid(String thirdUserUuid) {
        this.thirdUserUuid = thirdUserUuid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
