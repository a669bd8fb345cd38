/*
 * Holds one user's profile values and organization-role values as a plain get/set bean with no
 * logic of its own. Each setter overwrites a field and each getter returns it as stored, so
 * nothing is validated, copied or defaulted beyond Java's own defaults.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class WorkAdminTabBean extends BaseBean {

    /**
     * Typed Object, so its getter and setter pass any runtime type through unchanged; callers must
     * check the type before using it as text.
     */
    private Object username;
    private String phone;
    private String photo;
    private String nickname;
    private String id;
    private String identityType;
    /**
     * The int fields here read 0 until a setter runs, while the String, Object and List fields
     * read null.
     */
    private int isIdentity;
    private String orgName;
    /**
     * The list is stored by reference, not copied, so later changes made through the caller's list
     * also show here.
     */
    private List<Object> depts;
    private int isOrgMainAdmin;
    private int isOrgSubAdmin;
    private String name;
    private String orgId;
    private String isCertification;
    private String isVerified;

    public List<Object> getDepts() {
        return depts;
    }

    public String getId() {
        return id;
    }

    /**
     * The field is a String but this getter returns it as Object; cast the result back to String,
     * as with getIsCertification and getIsVerified.
     */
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

    public Object getUsername() {
        return username;
    }

    public void setDepts(List<Object> depts) {
        this.depts = depts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setIsCertification(String isCertification) {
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

    public void setIsVerified(String isVerified) {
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

    public void setUsername(Object username) {
        this.username = username;
    }
}
