/*
 * Log entry with an info text and a parameter string, which Gson writes under the keys i and p.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class CustomLog extends BaseEventBean {
    @SerializedName("i")
    public String info;
    @SerializedName("p")
    public String param;

    @Override
    public String toString() {
        return "CustomLogBean{" +
                "mInfo='" + this.info + '\'' +
                ", mParam='" + this.param + '\'' +
                '}';
    }
}
