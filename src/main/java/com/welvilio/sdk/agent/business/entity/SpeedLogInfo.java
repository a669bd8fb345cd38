/*
 * Holds a speed string and an InfoSource log; with private fields, getters only and no
 * constructor, the values are set only by reflection, as when Gson parses it.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class SpeedLogInfo {
    @SerializedName("speed")
    private String speed;
    @SerializedName("log")
    private InfoSource log;

    public String getSpeed() {
        return this.speed;
    }

    public InfoSource getLog() {
        return this.log;
    }
}
