/*
 * Holds the text fields read from an identity card by OCR: name, card number, address, birthday,
 * gender, nation, issuing authority, expiry and a portrait reference. Each is a String with a
 * plain getter and setter.
 */
package com.tortetra.android.usermoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class OCRInfoBean extends BaseBean {

    private String address;
    private String authority;
    /**
     * birthday and expireDate stay as unparsed text, so any date comparison has to parse them
     * first.
     */
    private String birthday;
    private String expireDate;
    private String gender;
    private String nation;
    /**
     * An image reference kept as a String. This class neither loads nor checks it.
     */
    private String ocrAvatar;
    /**
     * ocrCardNo and ocrName are what FaceYidunOcrActivity forwards as the "idcard" and "name"
     * extras when it opens the liveness screen.
     */
    private String ocrCardNo;
    private String ocrName;

    public String getAddress() {
        return address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getGender() {
        return gender;
    }

    public String getNation() {
        return nation;
    }

    public String getOcrAvatar() {
        return ocrAvatar;
    }

    public String getOcrCardNo() {
        return ocrCardNo;
    }

    public String getOcrName() {
        return ocrName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setOcrAvatar(String ocrAvatar) {
        this.ocrAvatar = ocrAvatar;
    }

    public void setOcrCardNo(String ocrCardNo) {
        this.ocrCardNo = ocrCardNo;
    }

    public void setOcrName(String ocrName) {
        this.ocrName = ocrName;
    }
}
