/*
 * Named metric reading with a long value and a parameter string, which Gson writes under the keys
 * n, v and p.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class CustomMetricEvent extends BaseEventBean {
    @SerializedName("n")
    public String name;
    /**
     * A long, so it cannot hold fractional values.
     */
    @SerializedName("v")
    public long value;
    @SerializedName("p")
    public String param;

    @Override
    public String toString() {
        return "CustomMetricEvent{" +
                "mName='" + this.name + '\'' +
                ", mValue=" + this.value +
                ", param='" + this.param + '\'' +
                '}';
    }
}
