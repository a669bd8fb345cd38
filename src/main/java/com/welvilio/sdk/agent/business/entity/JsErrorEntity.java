package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/** A script error a page reported over the JS bridge. */
public class JsErrorEntity extends BaseEventBean {
    @SerializedName("msg")
    public String message;
    @SerializedName("url")
    public String url;
}
