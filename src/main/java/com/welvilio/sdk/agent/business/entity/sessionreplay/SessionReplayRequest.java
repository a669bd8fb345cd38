/*
 * Builds the request for uploading session replay data, serialized by Gson under short keys. It
 * carries the session id, version and timing fields, plus device, app, user, fingerprint, device
 * state and network info objects. The event and image data are raw bytes.
 */
package com.welvilio.sdk.agent.business.entity.sessionreplay;

import com.welvilio.sdk.agent.business.entity.AppInfoBean;
import com.welvilio.sdk.agent.business.entity.DataFusionInfo;
import com.welvilio.sdk.agent.business.entity.DeviceInfo2;
import com.welvilio.sdk.agent.business.entity.UserInfo2;
import com.google.gson.annotations.SerializedName;

public class SessionReplayRequest {
    @SerializedName("s")
    public String session;
    @SerializedName("v")
    public String version;
    @SerializedName("mt")
    public long monitorTime;
    @SerializedName("cmt")
    public long configMonitorTime;
    @SerializedName("di")
    public DeviceInfo2 deviceInfo;
    @SerializedName("ai")
    public AppInfoBean appInfo;
    @SerializedName("ui")
    public UserInfo2 userInfo;
    @SerializedName("st")
    public long startTime;
    @SerializedName("ud")
    public long unitDuration;
    @SerializedName("wev")
    public String webEventVersion;
    @SerializedName("dfi")
    public DataFusionInfo fingerprintInfo;
    /**
     * Fully qualified names are used here in place of imports, with the same effect.
     */
    @SerializedName("ds")
    public com.welvilio.sdk.agent.business.entity.DeviceStateInfo deviceState;
    @SerializedName("env")
    public com.welvilio.sdk.agent.business.entity.NetStateInfoBean environment;
    /**
     * By default Gson writes a byte array as a JSON array of numbers, so the payload grows with
     * the data size.
     */
    @SerializedName("event")
    public byte[] eventData;
    @SerializedName("image")
    public byte[] imageData;

    @Override
    public String toString() {
        // Leaves out fingerprintInfo, deviceState, environment and both byte arrays, so the log
        // text does not show them.
        return "SessionReplayRequestBean{" +
                "session='" + session + '\'' +
                ", version='" + version + '\'' +
                ", monitorTime=" + monitorTime +
                ", configMonitorTime=" + configMonitorTime +
                ", mDeviceInfo=" + deviceInfo +
                ", mAppInfo=" + appInfo +
                ", mUserInfo=" + userInfo +
                ", startTime=" + startTime +
                ", unitDuration=" + unitDuration +
                ", webEventVersion='" + webEventVersion + '\'' +
                '}';
    }
}
