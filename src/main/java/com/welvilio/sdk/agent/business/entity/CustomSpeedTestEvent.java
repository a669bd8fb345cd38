/*
 * Speed-test result holding a chosen IP and a list of per-test entries, written under the keys oip
 * and sti.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomSpeedTestEvent extends BaseEventBean {
    @SerializedName("oip")
    public String optimumIp;
    /**
     * Typed as Object, so Gson writes each element by its runtime type and builds generic maps and
     * lists when reading.
     */
    @SerializedName("sti")
    public List<Object> speedTestInfos;

    @Override
    public String toString() {
        return "CustomSpeedTestEventBean{" +
                "mOptimumIP='" + this.optimumIp + '\'' +
                ", mSpeedTestInfo=" + this.speedTestInfos +
                '}';
    }
}
