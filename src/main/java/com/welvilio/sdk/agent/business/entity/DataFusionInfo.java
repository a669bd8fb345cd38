/*
 * Wraps one string of app fusion data, which Gson writes under the key app; the only constructor
 * sets it.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class DataFusionInfo {
    @SerializedName("app")
    public String appFusionInfo;

    public DataFusionInfo(String appFusionInfo) {
        this.appFusionInfo = appFusionInfo;
    }

    @Override
    public String toString() {
        return "DataFusionInfo{" +
                "mAppFusionInfo='" + this.appFusionInfo + '\'' +
                '}';
    }
}
