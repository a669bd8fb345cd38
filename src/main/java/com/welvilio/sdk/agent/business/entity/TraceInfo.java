/*
 * Trace record of a type, a time and an info string under the keys t, ti and i; the fields are
 * private, with setters for all three and a getter only for the time.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class TraceInfo {
    @SerializedName("t")
    private String type;
    /**
     * A long time value; its unit is whatever the caller passes to setTime.
     */
    @SerializedName("ti")
    private long time;
    @SerializedName("i")
    private String info;

    public long getTime() {
        return this.time;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TraceInfo{" +
                "mTime=" + this.time +
                ", mType='" + this.type + '\'' +
                ", mInfo='" + this.info + '\'' +
                '}';
    }
}
