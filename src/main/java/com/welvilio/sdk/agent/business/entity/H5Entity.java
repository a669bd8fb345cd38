package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/** A web page load (ms; 0 when its start is not known) and its error, if it failed. */
public class H5Entity extends BaseEventBean {
    @SerializedName("url")
    public String url;
    @SerializedName("lt")
    public long loadTime;
    @SerializedName("ec")
    public int errorCode;
    @SerializedName("em")
    public String errorMessage;
}
