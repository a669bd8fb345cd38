/*
 * Custom event whose info payload is a string-to-string map, written by Gson under the key info
 * next to the inherited fields.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CustomEventMapInfo extends CustomEventBaseInfo {

    @SerializedName("info")
    public Map<String, String> info;

    @Override
    public String toString() {
        // Prints every field, including the transient startTime that the JSON leaves out, using
        // the mId/mName style labels.
        return "CustomEventMapInfoBean{" + "info=" + this.info + ", mId='" + this.eventId + '\''
                + ", mName='" + this.eventName + '\'' + ", mParam='" + this.eventParam + '\''
                + ", mType=" + this.eventType + ", mDuration=" + this.duration + ", mLabel='"
                + this.label + '\'' + ", correlationId='" + this.correlationId + '\''
                + ", startTime=" + this.startTime + '}';
    }
}
