/*
 * Carries the app's id, version, name, channel and type, serialized by Gson under two-letter keys,
 * with toString printing all five for logs.
 */
package com.welvilio.sdk.agent.business.entity;

/**
 * 应用信息
 */
public class AppInfoBean {
    /**
     * 应用标志
     */
    @com.google.gson.annotations.SerializedName("ai")
    public String appId;

    /**
     * 应用版本
     */
    @com.google.gson.annotations.SerializedName("av")
    public String appVersion;
    /**
     * 应用名称
     */
    @com.google.gson.annotations.SerializedName("an")
    public String appName;
    /**
     * 应用渠道
     */
    @com.google.gson.annotations.SerializedName("ci")
    public String channelId;
    /**
     * 应用类型
     */
    @com.google.gson.annotations.SerializedName("at")
    public int appType;

    @Override
    public String toString() {
        // appType is printed quoted under the label mAppType, so search logs for that label rather
        // than the field name.
        return "AppInfoBean{" +
                "appId='" + appId + '\'' +
                "appVersion='" + appVersion + '\'' +
                "appName='" + appName + '\'' +
                "channelId='" + channelId + '\'' +
                "mAppType='" + appType + '\'' +
                '}';
    }
}
