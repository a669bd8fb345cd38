/*
 * Builds the body of a config request: a version string plus nested device, data-fusion, app, user
 * and network-state objects. Gson serializes each nested object recursively under its own short
 * key.
 */
package com.welvilio.sdk.agent.business.entity.transfer;

import com.welvilio.sdk.agent.business.entity.AppInfoBean;
import com.welvilio.sdk.agent.business.entity.DataFusionInfo;
import com.welvilio.sdk.agent.business.entity.DeviceInfo2;
import com.welvilio.sdk.agent.business.entity.NetStateInfoBean;
import com.welvilio.sdk.agent.business.entity.UserInfo2;
import com.google.gson.annotations.SerializedName;

public class ConfigRequestBean {
    /**
     * The SerializedName keys, not the field names, make up the JSON, so fields can be renamed but
     * keys must stay as they are.
     */
    @SerializedName("v")
    public String mVersion;

    @SerializedName("di")
    public DeviceInfo2 mDeviceInfo;

    @SerializedName("dfi")
    public DataFusionInfo mDataFusionInfo;

    @SerializedName("ai")
    public AppInfoBean mAppInfo;

    @SerializedName("ui")
    public UserInfo2 mUserInfo;

    @SerializedName("nsi")
    public NetStateInfoBean mNetStateInfo;

    @Override
    public String toString() {
        // Output for each nested object depends on that object's own toString.
        return "ConfigRequestBean{" +
                "mVersion='" + mVersion + '\'' +
                ", mDeviceInfo=" + mDeviceInfo +
                ", mDataFusionInfo=" + mDataFusionInfo +
                ", mAppInfo=" + mAppInfo +
                ", mUserInfo=" + mUserInfo +
                ", mNetStateInfo=" + mNetStateInfo +
                '}';
    }
}
