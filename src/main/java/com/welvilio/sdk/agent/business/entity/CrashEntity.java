package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/** A crash: fatal ones end the app. */
public class CrashEntity extends BaseEventBean {
    @SerializedName("if")
    public boolean fatal;
    @SerializedName("cn")
    public String causeName;
    @SerializedName("st")
    public String stack;
}
