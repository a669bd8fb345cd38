package com.syvonix.lib.applet.model;

/**
 * The applet's WeChat sign-in pages, as the store describes it.
 */
public class WechatLoginInfo {
    private String phoneUrl;
    private String profileUrl;
    private String wechatOriginId;

    public String getPhoneUrl() {
        return phoneUrl;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getWechatOriginId() {
        return wechatOriginId;
    }
}
