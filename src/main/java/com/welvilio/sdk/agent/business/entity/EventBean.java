package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.webview.WebViewBusData;

import java.util.List;
import java.util.UUID;

/**
 * One event the agent uploads: its type ("action", "network", "view", "launch", ...), its
 * agent time (negative while pending, see TimeUtils) and its data.
 */
public class EventBean {

    @SerializedName("k")
    public String type;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("ti")
    private long time;
    @SerializedName("et")
    public long eventTime;
    @SerializedName("v")
    public BaseEventBean data;
    @SerializedName("ch")
    public List<EventBean> children;
    @SerializedName("revts")
    public List<EventBean> revts;
    public transient ObserverHub.ResultCallback callback;
    public transient WebViewBusData busData;
    private transient boolean collected;

    public EventBean() {
    }

    public EventBean(String type, BaseEventBean data) {
        this.type = type;
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** When the event happened, as far as it is known yet. */
    public long getEventTime() {
        return time;
    }

    /** Gives the event its id, once. */
    public void prepare() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
    }

    public void markCollected() {
        collected = true;
    }

    @Override
    public String toString() {
        return "EventBean{type='" + type + "', uuid='" + uuid + "', time=" + time + ", data=" + data
                + ", children=" + (children == null ? 0 : children.size()) + '}';
    }
}
