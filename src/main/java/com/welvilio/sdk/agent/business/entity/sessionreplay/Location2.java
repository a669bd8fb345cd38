/*
 * Records one touch point as x and y for session replay, together with the time it was created.
 */
package com.welvilio.sdk.agent.business.entity.sessionreplay;

import com.google.gson.annotations.SerializedName;
import com.welvilio.sdk.util.TimeUtils;

public class Location2 {
    @SerializedName("x")
    public float positionX;
    @SerializedName("y")
    public float positionY;
    /**
     * Marked transient, so Gson leaves it out of the JSON; only x and y are serialized.
     */
    private transient long timestamp;

    public Location2(float x, float y) {
        positionX = x;
        positionY = y;
        // Taken once at construction, so the stamp is the creation time of the object.
        timestamp = TimeUtils.currentTime();
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "Location{" +
                "x=" + positionX +
                ", y=" + positionY +
                '}';
    }
}
