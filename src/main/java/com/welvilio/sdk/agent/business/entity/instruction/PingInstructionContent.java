/*
 * Holds a ping instruction as Gson reads it from JSON, exposing the target host and an int count
 * through getters only.
 */
package com.welvilio.sdk.agent.business.entity.instruction;

import com.google.gson.annotations.SerializedName;

public class PingInstructionContent extends InstructionContent {

    @SerializedName("h")
    private String host;
    /**
     * The JSON key t holds a plain int, and nothing here sets its range or unit.
     */
    @SerializedName("t")
    private int time;

    public String getHost() {
        return host;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "PingInstructionContentBean{" +
                "host='" + host + '\'' +
                ", time=" + time +
                '}';
    }
}
