/*
 * Holds a short record of one admin, with user id, name, photo and two admin flags, each a String
 * with plain get/set accessors.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

public class WorkChildAdminBean extends BaseBean {

    /**
     * Unlike the int flags of the other user beans in this package, these two are Strings, so they
     * are null until set rather than 0.
     */
    private String isOrgMainAdmin;
    private String isOrgSubAdmin;
    private String name;
    private String photo;
    private String userId;

    public String getIsOrgMainAdmin() {
        return isOrgMainAdmin;
    }

    public String getIsOrgSubAdmin() {
        return isOrgSubAdmin;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUserId() {
        return userId;
    }

    public void setIsOrgMainAdmin(String isOrgMainAdmin) {
        this.isOrgMainAdmin = isOrgMainAdmin;
    }

    public void setIsOrgSubAdmin(String isOrgSubAdmin) {
        this.isOrgSubAdmin = isOrgSubAdmin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
