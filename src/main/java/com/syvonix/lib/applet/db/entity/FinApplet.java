package com.syvonix.lib.applet.db.entity;

/**
 * An applet as the store described it and as it is kept on this device: version, framework,
 * package file, md5, where it was unpacked and how often it was used.
 */
public class FinApplet {

    private String id;
    private String codeId;
    private String name;
    private String icon;
    private String description;
    private String thumbnail;
    private String version;
    private String versionDescription;
    private int sequence;
    private boolean inGrayRelease;
    private String groupId;
    private String groupName;
    private String frameworkVersion;
    private String fileMd5;
    private String url;
    private String path;
    private java.util.List<com.syvonix.lib.applet.rest.model.Package> packages;
    private java.util.Map<String, Object> info;
    private com.syvonix.lib.applet.model.WechatLoginInfo wechatLoginInfo;
    private int privacySettingType;
    private String developer;
    private int developerStatus;
    private String createdBy;
    private String createdTime;
    private String appTag;
    private String appletType;
    private boolean isNeedCrt;
    private String apiUrl;
    private String hashcode;
    private com.syvonix.lib.applet.rest.model.AppRuntimeDomain appRuntimeDomain;
    private long timeLastUsed;
    private int numberUsed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean getInGrayRelease() {
        return inGrayRelease;
    }

    public void setInGrayRelease(boolean inGrayRelease) {
        this.inGrayRelease = inGrayRelease;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFrameworkVersion() {
        return frameworkVersion;
    }

    public void setFrameworkVersion(String frameworkVersion) {
        this.frameworkVersion = frameworkVersion;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public java.util.List<com.syvonix.lib.applet.rest.model.Package> getPackages() {
        return packages;
    }

    public void setPackages(java.util.List<com.syvonix.lib.applet.rest.model.Package> packages) {
        this.packages = packages;
    }

    public java.util.Map<String, Object> getInfo() {
        return info;
    }

    public void setInfo(java.util.Map<String, Object> info) {
        this.info = info;
    }

    public com.syvonix.lib.applet.model.WechatLoginInfo getWechatLoginInfo() {
        return wechatLoginInfo;
    }

    public void setWechatLoginInfo(com.syvonix.lib.applet.model.WechatLoginInfo wechatLoginInfo) {
        this.wechatLoginInfo = wechatLoginInfo;
    }

    public int getPrivacySettingType() {
        return privacySettingType;
    }

    public void setPrivacySettingType(int privacySettingType) {
        this.privacySettingType = privacySettingType;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public int getDeveloperStatus() {
        return developerStatus;
    }

    public void setDeveloperStatus(int developerStatus) {
        this.developerStatus = developerStatus;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getAppTag() {
        return appTag;
    }

    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public String getAppletType() {
        return appletType;
    }

    public void setAppletType(String appletType) {
        this.appletType = appletType;
    }

    public boolean isNeedCrt() {
        return isNeedCrt;
    }

    public void setNeedCrt(boolean isNeedCrt) {
        this.isNeedCrt = isNeedCrt;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public com.syvonix.lib.applet.rest.model.AppRuntimeDomain getAppRuntimeDomain() {
        return appRuntimeDomain;
    }

    public void setAppRuntimeDomain(com.syvonix.lib.applet.rest.model.AppRuntimeDomain appRuntimeDomain) {
        this.appRuntimeDomain = appRuntimeDomain;
    }

    public long getTimeLastUsed() {
        return timeLastUsed;
    }

    public void setTimeLastUsed(long timeLastUsed) {
        this.timeLastUsed = timeLastUsed;
    }

    public int getNumberUsed() {
        return numberUsed;
    }

    public void setNumberUsed(int numberUsed) {
        this.numberUsed = numberUsed;
    }

}
