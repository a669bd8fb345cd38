package com.welvilio.sdk.agent.business.entity.instruction;

import com.google.gson.annotations.SerializedName;

/** What an HTTP instruction's request did: its answer, its timing (us) and its error. */
public class HttpRequestRecord extends InstructionResult {
    @SerializedName("url")
    private String url;
    @SerializedName("m")
    private String method;
    @SerializedName("rb")
    private String requestBody;
    @SerializedName("rh")
    private String requestHeaders;
    @SerializedName("ct")
    private long connectTime;
    @SerializedName("st")
    private long sendTime;
    @SerializedName("wt")
    private long waitTime;
    @SerializedName("rt")
    private long requestTime;
    @SerializedName("fpt")
    private long firstPacketTime;
    @SerializedName("dt")
    private long downloadTime;
    @SerializedName("sc")
    private int statusCode;
    @SerializedName("rsh")
    private String responseHeaders;
    @SerializedName("rs")
    private int responseSize;
    @SerializedName("rsb")
    private String responseBody;
    @SerializedName("et")
    private String errorType;
    @SerializedName("ec")
    private int errorCode;
    @SerializedName("em")
    private String errorMessage;

    public void setUrl(String url) { this.url = url; }
    public void setMethod(String method) { this.method = method; }
    public void setRequestBody(String requestBody) { this.requestBody = requestBody; }
    public void setRequestHeaders(String requestHeaders) { this.requestHeaders = requestHeaders; }
    public void setConnectTime(long connectTime) { this.connectTime = connectTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public void setWaitTime(long waitTime) { this.waitTime = waitTime; }
    public void setRequestTime(long requestTime) { this.requestTime = requestTime; }
    public long getFirstPacketTime() { return firstPacketTime; }
    public void setFirstPacketTime(long firstPacketTime) { this.firstPacketTime = firstPacketTime; }
    public void setDownloadTime(long downloadTime) { this.downloadTime = downloadTime; }
    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    public void setResponseHeaders(String responseHeaders) { this.responseHeaders = responseHeaders; }
    public void setResponseSize(int responseSize) { this.responseSize = responseSize; }
    public void setResponseBody(String responseBody) { this.responseBody = responseBody; }
    public void setErrorType(String errorType) { this.errorType = errorType; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
