/*
 * Describes one recorded session replay event, serialized by Gson under short keys. It holds a
 * time, an int type, a list of Location2 points, a view frame and a move duration. Every field is
 * public.
 */
package com.welvilio.sdk.agent.business.entity.sessionreplay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobileSessionReplayData {
    /**
     * The key is to, not t; t is used for type below.
     */
    @SerializedName("to")
    public long timestamp;
    @SerializedName("t")
    public int type;
    @SerializedName("l")
    public List<Location2> locations;
    /**
     * Has no setter, so callers assign the public field directly; a null frame is left out by
     * Gson's default settings.
     */
    @SerializedName("vf")
    public Rect2 viewFrame;
    @SerializedName("md")
    public long moveDuration;

    public void setLocations(List<Location2> locations) {
        this.locations = locations;
    }

    public void setMoveDuration(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MobileSessionReplayData{" +
                "timestamp=" + timestamp +
                ", type=" + type +
                ", locations=" + locations +
                ", viewFrame=" + viewFrame +
                ", moveDuration=" + moveDuration +
                '}';
    }
}
