/*
 * Describes one published app version: name and code, a download URL with its MD5 and size, a
 * description, force and display values, and several time strings. The class only stores these
 * values. It does not compare versions, verify the checksum or download anything, so callers
 * decide from these fields whether and how to update.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class UpdateDataBean extends BaseBean {

    private String versionName;
    // 是否需要更新标识
    private boolean isNew;
    //版本更新描述
    private String updateDesc;
    //是否强制更新
    private int isForce;
    /**
     * An int, so versions can be compared numerically, unlike versionName, which is a free-form
     * string.
     */
    private int versionCode;
    //	包大小
    private String fileSize;
    private int id;
    //	更新类型
    private String typeVersion;
    //	下载地址
    private String downloadUrl;
    //	文件MD5
    private String md5;
    //	显示状态
    private int showStatus;
    //	创建时间
    private String addTime;

    /**
     * versionTime and updateTime are kept as unparsed strings, like addTime, and no ordering
     * between them is enforced.
     */
    private String versionTime;

    private String updateTime;

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTypeVersion() {
        return typeVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Returned as the raw string it was set with. Any numeric size has to be parsed from it by the
     * caller.
     */
    public String getFileSize() {
        return fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns the raw int. This class does not define which values mean forced, so callers compare
     * the value themselves.
     */
    public int getIsForce() {
        return isForce;
    }

    public String getMd5() {
        return md5;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Uses the get prefix instead of the usual is prefix for a boolean, so code that looks up the
     * flag by accessor name has to call getIsNew.
     */
    public boolean getIsNew() {
        return isNew;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setTypeVersion(String typeVersion) {
        this.typeVersion = typeVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }
}
