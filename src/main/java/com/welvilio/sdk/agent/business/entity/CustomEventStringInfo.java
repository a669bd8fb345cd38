/*
 * Custom event whose info payload is a single string rather than a map.
 */
package com.welvilio.sdk.agent.business.entity;

import com.welvilio.sdk.adapter.StringInfoAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class CustomEventStringInfo extends CustomEventBaseInfo {

    /**
     * Gson reads and writes this field through StringInfoAdapter instead of its default string
     * handling, still under the key info, so both custom event subclasses share that key with
     * different value shapes.
     */
    @JsonAdapter(StringInfoAdapter.class)
    @SerializedName("info")
    public String info;

    /**
     * Same layout as the map variant's toString, with info printed in quotes.
     */
    @Override
    public String toString() {
        return "CustomEventStringInfoBean{" +
                "info='" + this.info + '\'' +
                ", mId='" + this.eventId + '\'' +
                ", mName='" + this.eventName + '\'' +
                ", mParam='" + this.eventParam + '\'' +
                ", mType=" + this.eventType +
                ", mDuration=" + this.duration +
                ", mLabel='" + this.label + '\'' +
                ", correlationId='" + this.correlationId + '\'' +
                ", startTime=" + this.startTime +
                '}';
    }
}
