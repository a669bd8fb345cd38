/*
 * Holds one managed user's profile fields and organization-role fields, and is Parcelable so the
 * object can travel in an Intent or Bundle. writeToParcel and the Parcel constructor form a pair:
 * they move the same ten fields in the same order, seven Strings then three ints. Any change to
 * one must be mirrored in the other. The remaining fields stay outside the parcel.
 */
package com.tortetra.android.workbench.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class WorkManageListBean extends BaseBean implements Parcelable {

    /**
     * username, isCertification, isVerified, identityType and depts are Object or List<Object> and
     * are not parcelled, so an instance rebuilt by CREATOR has all of them null.
     */
    private Object username;
    private Object isCertification;
    private Object isVerified;
    private Object identityType;
    private String phone;
    private String nickname;
    private String photo;
    /**
     * Primitive role values default to 0 until set, and a rebuilt copy also holds 0 if the sender
     * never set them.
     */
    private int isIdentity;
    private String orgName;
    private String orgId;
    private int isOrgMainAdmin;
    private int isOrgSubAdmin;
    private List<Object> depts;
    private String name;
    private String id;

    public List<Object> getDepts() {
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

    public Object getUsername() {
        return username;
    }

    public void setDepts(List<Object> depts) {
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

    public void setUsername(Object username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content bitmask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format: id, name, nickname, photo, phone, orgId, orgName,
        // then isIdentity, isOrgMainAdmin and isOrgSubAdmin. Reading them in another order would,
        // for example, hand the phone string to the photo field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nickname);
        dest.writeString(this.photo);
        dest.writeString(this.phone);
        dest.writeString(this.orgId);
        dest.writeString(this.orgName);
        dest.writeInt(this.isIdentity);
        dest.writeInt(this.isOrgMainAdmin);
        dest.writeInt(this.isOrgSubAdmin);
    }

    /**
     * Reads back in exactly the writing order; null Strings round-trip as null because writeString
     * and readString both handle null.
     */
    protected WorkManageListBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.nickname = in.readString();
        this.photo = in.readString();
        this.phone = in.readString();
        this.orgId = in.readString();
        this.orgName = in.readString();
        this.isIdentity = in.readInt();
        this.isOrgMainAdmin = in.readInt();
        this.isOrgSubAdmin = in.readInt();
    }

    /**
     * Entry point the Parcel machinery uses to rebuild instances and typed arrays; newArray only
     * allocates a null-filled array of the given size.
     */
    public static final Creator<WorkManageListBean> CREATOR = new Creator<WorkManageListBean>() {
        @Override
        public WorkManageListBean createFromParcel(Parcel source) {
            return new WorkManageListBean(source);
        }

        @Override
        public WorkManageListBean[] newArray(int size) {
            return new WorkManageListBean[size];
        }
    };
}
