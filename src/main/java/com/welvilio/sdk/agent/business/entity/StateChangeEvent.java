/*
 * Event for a state change, carrying an int type, a description and a target network state object
 * under the keys t, d and tn.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class StateChangeEvent extends BaseEventBean {
    @SerializedName("t")
    public int type;
    @SerializedName("d")
    public String description;
    @SerializedName("tn")
    public NetStateInfoBean targetNetStateInfo;

    @Override
    public String toString() {
        // Builds the text in steps so that a null targetNetStateInfo prints as null instead of
        // calling toString on it, which would throw a NullPointerException.
        StringBuilder stringBuffer = new StringBuilder()
                .append("StateChangeEventBean{")
                .append("type='").append(this.type).append('\'')
                .append(", description=").append(this.description);
        if (this.targetNetStateInfo == null) {
            stringBuffer.append(", targetNetStateInfo=null");
        } else {
            stringBuffer.append(", targetNetStateInfo=").append(this.targetNetStateInfo.toString());
        }
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
