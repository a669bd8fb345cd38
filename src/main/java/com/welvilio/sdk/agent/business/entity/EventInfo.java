package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/** A network request the app made: where to, its answer, its timing (ms) and its size. */
public class EventInfo extends BaseEventBean {
    @SerializedName("u")
    public String url;
    @SerializedName("m")
    public String method;
    @SerializedName("sc")
    public int statusCode;
    @SerializedName("ec")
    public int errorCode;
    @SerializedName("em")
    public String errorMessage;
    @SerializedName("dt")
    public int dnsTime;
    @SerializedName("ct")
    public int connectTime;
    @SerializedName("st")
    public int sslTime;
    @SerializedName("rt")
    public int requestTime;
    @SerializedName("rpt")
    public int responseTime;
    @SerializedName("dlt")
    public int downloadTime;
    @SerializedName("tt")
    public long totalTime;
    @SerializedName("rs")
    public long bytesSent;
    @SerializedName("rb")
    public long bytesReceived;
    @SerializedName("rh")
    public String requestHeaders;
    @SerializedName("rsh")
    public String responseHeaders;
    @SerializedName("pn")
    public String pageName;

    public String toLogString() {
        return method + " " + url + " -> " + statusCode + " in " + totalTime + " ms" + (errorMessage == null ? "" : " (" + errorMessage + ")");
    }

    @Override
    public String toString() {
        return "EventInfo{" + toLogString() + ", pageName='" + pageName + "'}";
    }
}
