/*
 * Reads an upload response: a numeric code and optional tracking info, with success judged from
 * the code alone.
 */
package com.welvilio.sdk.agent.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

public class UploadDataResponseBean implements ResponseResult{
    @SerializedName("rc")
    public int mResponseCode;

    @SerializedName("oti")
    public OnlineTrackingInfo onlineTrackingInfo;

    @Override
    public boolean isSuccess() {
        // && binds tighter than ||, so 0 to 10000 inclusive succeeds, as does exactly 20105; 10001
        // and -1 fail.
        return mResponseCode >= 0 && mResponseCode <= 10000 || mResponseCode ==20105;
    }

    public OnlineTrackingInfo getOnlineTrackingInfo() {
        return onlineTrackingInfo;
    }

    public int getResponseCode(){
        return mResponseCode;
    }

    @Override
    public String toString() {
        return "UploadDataResponseBean{" +
                "mResponseCode=" + mResponseCode +
                ", onlineTrackingInfo=" + onlineTrackingInfo +
                '}';
    }
}
