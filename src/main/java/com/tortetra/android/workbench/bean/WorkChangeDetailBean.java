/*
 * Carries a user's profile, organization and department details as a plain bean, with the
 * departments held as a typed list of DeptsBean entries rather than untyped objects. Setters
 * overwrite fields and getters return them as held; no method checks or transforms a value.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class WorkChangeDetailBean extends BaseBean {

    /**
     * Stored as a String and set through a String setter, yet getUsername returns it as Object, so
     * readers must cast it back.
     */
    private String username;
    /**
     * These three are Object in the field and in both accessors, so any runtime type passes
     * through unchanged and must be checked before use.
     */
    private Object isCertification;
    private Object isVerified;
    private Object identityType;
    private String phone;
    private String nickname;
    private String photo;
    /**
     * Primitive ints read 0 until set; the reference fields read null.
     */
    private int isIdentity;
    private String orgName;
    private String orgId;
    private int isOrgMainAdmin;
    private int isOrgSubAdmin;
    /**
     * Kept by reference: setDepts stores the caller's list itself, so later edits to that list are
     * visible through getDepts.
     */
    private List<DeptsBean> depts;
    private String name;
    private String id;

    public List<DeptsBean> getDepts() {
        return depts;
    }

    public String getId() {
        return id;
    }

    public Object getIdentityType() {
        return identityType;
    }

    public Object getIsCertification() {
        return isCertification;
    }

    public int getIsIdentity() {
        return isIdentity;
    }

    public int getIsOrgMainAdmin() {
        return isOrgMainAdmin;
    }

    public int getIsOrgSubAdmin() {
        return isOrgSubAdmin;
    }

    public Object getIsVerified() {
        return isVerified;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Widens the String field to Object, and returns null when setUsername was never called.
     */
    public Object getUsername() {
        return username;
    }

    public void setDepts(List<DeptsBean> depts) {
        this.depts = depts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentityType(Object identityType) {
        this.identityType = identityType;
    }

    public void setIsCertification(Object isCertification) {
        this.isCertification = isCertification;
    }

    public void setIsIdentity(int isIdentity) {
        this.isIdentity = isIdentity;
    }

    public void setIsOrgMainAdmin(int isOrgMainAdmin) {
        this.isOrgMainAdmin = isOrgMainAdmin;
    }

    public void setIsOrgSubAdmin(int isOrgSubAdmin) {
        this.isOrgSubAdmin = isOrgSubAdmin;
    }

    public void setIsVerified(Object isVerified) {
        this.isVerified = isVerified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
