/*
 * Holds the fields shared by custom events, which Gson writes under short JSON keys; the
 * subclasses add an info payload.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class CustomEventBaseInfo extends BaseEventBean {
    /**
     * Transient, so Gson leaves it out of the JSON and it lives only in memory.
     */
    public transient long startTime;

    // event id
    @SerializedName("i")
    public String eventId;

    // event name
    @SerializedName("n")
    public String eventName;

    // event param
    @SerializedName("p")
    public String eventParam;

    // event type
    @SerializedName("t")
    public int eventType;

    // event duration
    @SerializedName("d")
    public long duration;

    @SerializedName("l")
    public String label;

    @SerializedName("ci")
    public String correlationId;
}
