package com.syvonix.lib.applet.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.syvonix.lib.applet.model.WechatLoginInfo;
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig;
import com.syvonix.lib.applet.rest.model.Package;

import java.util.List;
import java.util.Map;

/**
 * The applet a screen opens: what the host asks for (id, type, store, start page) and what the
 * store answered about it (version, framework, packages, md5), filled in while it loads.
 */
public class FinAppInfo {

    private String appId;
    /** The applet that opened this one with navigateToMiniProgram; navigateBackMiniProgram returns there. */
    private String fromAppId;
    private String codeId;
    private String appType = "release";
    private String appVersion;
    private String appVersionDescription;
    private String appTitle;
    private String appAvatar;
    private String appDescription;
    private String appThumbnail;
    private String appPath;
    private String appTag;
    private String userId;
    private String groupId;
    private String groupName;
    private String frameworkVersion;
    private String md5;
    private String createdBy;
    private String createdTime;
    private String cryptInfo;
    private int sequence;
    private int developerStatus;
    private int privacySettingType;
    private boolean isGrayVersion;
    private String url;
    private boolean hideMiniProgramCloseButton;
    private long startTime;
    private long launchTime;
    private Map<String, Object> info;
    private List<Package> packages;
    private List<GrayAppletVersionConfig> grayAppletVersionConfigs;
    private WechatLoginInfo wechatLoginInfo;
    private FinStoreConfig finStoreConfig = new FinStoreConfig();
    private StartParams startParams;
    private DebugInfo debugInfo;
    private List<String> schemes;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getFromAppId() { return fromAppId; }
    public void setFromAppId(String fromAppId) { this.fromAppId = fromAppId; }
    public String getCodeId() { return codeId; }
    public void setCodeId(String codeId) { this.codeId = codeId; }
    public String getAppType() { return appType; }
    public void setAppType(String appType) { this.appType = appType; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getAppVersionDescription() { return appVersionDescription; }
    public void setAppVersionDescription(String d) { this.appVersionDescription = d; }
    public String getAppTitle() { return appTitle; }
    public void setAppTitle(String appTitle) { this.appTitle = appTitle; }
    public String getAppAvatar() { return appAvatar; }
    public void setAppAvatar(String appAvatar) { this.appAvatar = appAvatar; }
    public String getAppDescription() { return appDescription; }
    public void setAppDescription(String d) { this.appDescription = d; }
    public String getAppThumbnail() { return appThumbnail; }
    public void setAppThumbnail(String appThumbnail) { this.appThumbnail = appThumbnail; }
    public String getAppPath() { return appPath; }
    public void setAppPath(String appPath) { this.appPath = appPath; }
    public String getAppTag() { return appTag; }
    public void setAppTag(String appTag) { this.appTag = appTag; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getFrameworkVersion() { return frameworkVersion; }
    public void setFrameworkVersion(String v) { this.frameworkVersion = v; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public String getCreatedTime() { return createdTime; }
    public void setCreatedTime(String createdTime) { this.createdTime = createdTime; }
    public String getCryptInfo() { return cryptInfo; }
    public void setCryptInfo(String cryptInfo) { this.cryptInfo = cryptInfo; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public int getDeveloperStatus() { return developerStatus; }
    public void setDeveloperStatus(int s) { this.developerStatus = s; }
    public int getPrivacySettingType() { return privacySettingType; }
    public void setPrivacySettingType(int t) { this.privacySettingType = t; }
    /** Where a local applet's package is downloaded from. */
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isGrayVersion() { return isGrayVersion; }
    public void setGrayVersion(boolean grayVersion) { isGrayVersion = grayVersion; }
    public boolean isHideMiniProgramCloseButton() { return hideMiniProgramCloseButton; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getLaunchTime() { return launchTime; }
    public void setLaunchTime(long launchTime) { this.launchTime = launchTime; }
    public Map<String, Object> getInfo() { return info; }
    public void setInfo(Map<String, Object> info) { this.info = info; }
    public List<Package> getPackages() { return packages; }
    public void setPackages(List<Package> packages) { this.packages = packages; }
    public List<GrayAppletVersionConfig> getGrayAppletVersionConfigs() { return grayAppletVersionConfigs; }
    public void setGrayAppletVersionConfigs(List<GrayAppletVersionConfig> c) { this.grayAppletVersionConfigs = c; }
    public WechatLoginInfo getWechatLoginInfo() { return wechatLoginInfo; }
    public void setWechatLoginInfo(WechatLoginInfo w) { this.wechatLoginInfo = w; }
    public FinStoreConfig getFinStoreConfig() { return finStoreConfig; }
    public void setFinStoreConfig(FinStoreConfig c) { this.finStoreConfig = c; }
    public StartParams getStartParams() { return startParams; }
    public void setStartParams(StartParams startParams) { this.startParams = startParams; }
    public DebugInfo getDebugInfo() { return debugInfo; }
    public List<String> getSchemes() { return schemes; }

    /** The page and query the applet opens at, the scene and who opened it. */
    public static class StartParams {
        public String pageURL;
        public String launchParams;
        public String scene;
        public JsonElement referrerInfo;

        public StartParams(String pageURL, String launchParams, String scene, JsonElement referrerInfo) {
            this.pageURL = pageURL;
            this.launchParams = launchParams;
            this.scene = scene;
            this.referrerInfo = referrerInfo;
        }

        public StartParams deepCopy() {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(this), StartParams.class);
        }
    }

    /** Where a remote-debug session connects. */
    public static class DebugInfo {
        public String channelId;
        public List<String> url;
    }
}
