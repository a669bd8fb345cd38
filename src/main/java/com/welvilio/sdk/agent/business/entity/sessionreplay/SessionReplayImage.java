/*
 * Holds one session replay screenshot with its time offset, screen size, orientation and optional
 * keyboard area, serialized by Gson under short keys.
 */
package com.welvilio.sdk.agent.business.entity.sessionreplay;

import com.google.gson.annotations.SerializedName;

public class SessionReplayImage {
    @SerializedName("i")
    public String image;
    @SerializedName("to")
    public long timeOffsetUs;
    @SerializedName("ss")
    public Rect2 screenSize;
    @SerializedName("so")
    public int screenOrientation;
    /**
     * Stays null until setKeyboardArea is called, and Gson omits null fields by default.
     */
    @SerializedName("ka")
    public Rect2 keyboardArea;

    public void setKeyboardArea(Rect2 keyboardArea) {
        this.keyboardArea = keyboardArea;
    }

    @Override
    public String toString() {
        return "SessionReplayImage{" +
                "image='" + image + '\'' +
                ", timeOssetUS=" + timeOffsetUs +
                ", screenSize=" + screenSize +
                ", screenOrientation=" + screenOrientation +
                ", keyboardArea=" + keyboardArea +
                '}';
    }
}
