/*
 * Pairs a long traffic amount with a string netStateInfoKey, which Gson writes under the keys tu
 * and sin.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class TrafficUsage {
    @SerializedName("tu")
    public long trafficUsage;
    @SerializedName("sin")
    public String netStateInfoKey;

    @Override
    public String toString() {
        return "TrafficUsageBean{" +
                "mTrafficUsage=" + this.trafficUsage +
                ", netStateInfoKey=" + this.netStateInfoKey +
                '}';
    }
}
