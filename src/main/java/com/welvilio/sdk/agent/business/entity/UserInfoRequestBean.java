/*
 * Carries app, device and user ids plus extra text for a user-info request, serialized under
 * two-letter keys.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class UserInfoRequestBean {
    @SerializedName("ai")
    public String appId;

    @SerializedName("di")
    public String deviceId;

    @SerializedName("ui")
    public String userId;

    @SerializedName("ei")
    public String extraInfo;

    @Override
    public String toString() {
        // Null fields print inside the quotes, so an unset userId reads as userId='null'.
        return "UserInfoRequestBean{" +
                "appId='" + appId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userId='" + userId + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
