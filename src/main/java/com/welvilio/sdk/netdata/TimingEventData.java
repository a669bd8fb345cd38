/*
 * Holds the worked-up timing record of one OkHttp request: stage start times, stage durations,
 * body byte counts, target address, protocol, result message and flags. It is filled field by
 * field through setters after the default constructor, or seeded in one step from a
 * RawRequestData. After seeding, the later-stage values can still be set through setters.
 */
package com.welvilio.sdk.netdata;

/**
 * 处理过的OkHttp网络请求业务数据
 */
@SuppressWarnings("all")
public final class TimingEventData extends RequestData {
    private String targetIp;//目标IP
    private int targetPort;//目标端口
    private String method;//请求方法(GET/POST)

    /**
     * Unlike the inherited startTimeUs, which is in microseconds, this value is in milliseconds. A
     * start of 1,500,000 us matches 1,500 ms, so divide startTimeUs by 1000 before comparing the
     * two.
     */
    private long endTimeMs;//request结束时间(单位：毫秒)

    private int dnsElapseMs;//DNS耗时
    /**
     * An explicit 0 matches the int default; errorId and dnsStartMs below likewise start at 0.
     */
    private int connElapseMs = 0;//连接耗时
    private int sslElapseMs;

    private int requestElapseMs;
    private int responseElapseMs;
    private int downloadElapseMs;

    private long requestBodyCount;
    private long responseBodyCount;
    private String protocolType;

    private String domainName; // 主机名或IP地址
    /**
     * Set only through setRequestKey and kept apart from the inherited requestId, which stays the
     * random UUID created for this instance.
     */
    private String requestKey;
    private int errorId = 0;
    private long dnsStartMs = 0;//DNS请求开始时间
    private long connectStartMs;
    private long secureConnectStartMs;
    /**
     * The stage start and end pairs are stored exactly as given. No method here derives a duration
     * from them, so requestElapseMs and the other durations are set through their own setters.
     */
    private long requestHeadersStartMs;
    private long requestHeadersEndMs;
    private long requestBodyStartMs;
    private long requestBodyEndMs;
    private long responseHeadersStartMs;

    private long responseBodyStartMs;

    private String message;

    private String resourceType;
    /**
     * cache and responseReceived start false and only turn true, through setCacheFlag and
     * markResponseReceived. Nothing here clears them.
     */
    private boolean cache;
    private boolean responseReceived = false;

    public final void setDownloadElapseMs(int downloadElapseMs) {
        this.downloadElapseMs = downloadElapseMs;
    }

    public final void setResponseHeadersStartMs(final long responseHeadersStartMs) {
        this.responseHeadersStartMs = responseHeadersStartMs;
    }

    /**
     * Leaves startTimeUs at 0, unlike CronetData, which stamps it at construction, so the start
     * time stays 0 until it is assigned.
     */
    public TimingEventData() {

    }

    public final void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public final void setResponseBodyStartMs(long responseBodyStartMs) {
        this.responseBodyStartMs = responseBodyStartMs;
    }

    public final void setTargetIp(String targetIp) { this.targetIp = targetIp; }

    public final long getRequestHeadersStartMs() {
        return requestHeadersStartMs;
    }

    public final void setEndTimeMs(final long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public final void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public final long getResponseBodyStartMs() {
        return responseBodyStartMs;
    }

    public final void setRequestBodyCount(long requestBodyCount) {
        this.requestBodyCount = requestBodyCount;
    }

    public final void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public final String getTargetIp() {
        return targetIp;
    }

    public final void setResponseBodyCount(long responseBodyCount) {
        this.responseBodyCount = responseBodyCount;
    }

    public final void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public final int getTargetPort() {
        return targetPort;
    }

    public final void setRequestBodyEndMs(long requestBodyEndMs) {
        this.requestBodyEndMs = requestBodyEndMs;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final long getEndTimeMs() {
        return endTimeMs;
    }

    public final void setRequestHeadersEndMs(final long requestHeadersEndMs) {
        this.requestHeadersEndMs = requestHeadersEndMs;
    }

    public final int getDnsElapseMs() {
        return dnsElapseMs;
    }

    public final int getConnElapseMs() {
        return connElapseMs;
    }

    public final String getMessage() {
        return message;
    }

    public final int getSslElapseMs() {
        return sslElapseMs;
    }

    public final void setRequestElapseMs(int requestElapseMs) {
        this.requestElapseMs = requestElapseMs;
    }

    public final int getRequestElapseMs() {
        return requestElapseMs;
    }

    public final void setRequestHeadersStartMs(long requestHeadersStartMs) {
        this.requestHeadersStartMs = requestHeadersStartMs;
    }

    public final int getResponseElapseMs() {
        return responseElapseMs;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final int getDownloadElapseMs() {
        return downloadElapseMs;
    }

    public final long getRequestBodyCount() {
        return requestBodyCount;
    }

    public final long getResponseBodyCount() {
        return responseBodyCount;
    }

    public final String getProtocolType() {
        return protocolType;
    }

    public final String getDomainName() {
        return domainName;
    }

    public final int getErrorId() { return errorId; }

    public final void setResponseElapseMs(int responseElapseMs) {
        this.responseElapseMs = responseElapseMs;
    }

    public final String getRequestKey() {
        return requestKey;
    }

    public final void setRequestBodyStartMs(long requestBodyStartMs) { this.requestBodyStartMs = requestBodyStartMs; }

    public final String getMethod() {
        return method;
    }

    /**
     * The argument is not read; any call sets responseReceived to true.
     */
    public final void markResponseReceived(boolean b) {
        this.responseReceived = true;
    }

    public final String getResourceType() {
        return resourceType;
    }

    public final boolean isCache() {
        return cache;
    }

    public final long getRequestBodyEndMs() {
        return requestBodyEndMs;
    }

    public final long getRequestHeadersEndMs() {
        return requestHeadersEndMs;
    }

    public final boolean isResponseReceived() {
        return responseReceived;
    }

    /**
     * Prints startTimeUs under the eventStartUs label and requestKey under the requestId label. It
     * omits requestHeadersMap, the header copies and responseReceived.
     */
    @Override
    public final String toString() {
        return "Ok3EventData{"
                + "url='" + url + '\''
                + ", targetIp='" + targetIp + '\''
                + ", method='" + method + '\''
                + ", targetPort=" + targetPort
                + ", eventStartUs=" + startTimeUs
                + ", endTimeMs=" + endTimeMs
                + ", dnsElapseMs=" + dnsElapseMs
                + ", connElapseMs=" + connElapseMs
                + ", sslElapseMs=" + sslElapseMs
                + ", requestElapseMs=" + requestElapseMs
                + ", responseElapseMs=" + responseElapseMs
                + ", downloadElapseMs=" + downloadElapseMs
                + ", requestBodyCount=" + requestBodyCount
                + ", responseBodyCount=" + responseBodyCount
                + ", protocolType='" + protocolType + '\''
                + ", requestHeader='" + requestHeader + '\''
                + ", responseHeader='" + responseHeader + '\''
                + ", domainName='" + domainName + '\''
                + ", requestId='" + requestKey + '\''
                + ", errorId=" + errorId
                + ", dnsStartMs=" + dnsStartMs
                + ", connectStartMs=" + connectStartMs
                + ", secureConnectStartMs=" + secureConnectStartMs
                + ", requestHeadersStartMs=" + requestHeadersStartMs
                + ", requestHeadersEndMs=" + requestHeadersEndMs
                + ", requestBodyStartMs=" + requestBodyStartMs
                + ", requestBodyEndMs=" + requestBodyEndMs
                + ", responseHeadersStartMs=" + responseHeadersStartMs
                + ", responseBodyStartMs=" + responseBodyStartMs
                + ", message='" + message + '\''
                + ", resourceType='" + resourceType + '\''
                + ", isCache=" + cache
                + '}';
    }

    /**
     * Copies the request-start and connection-stage values of a RawRequestData. The later-stage
     * durations, body counts and end time stay at their defaults. cacheHit, connectionReused,
     * errorCode, responseHeader and the raw object's requestId are not carried over, so this
     * record keeps its own fresh UUID.
     */
    public TimingEventData(RawRequestData rawRequestData) {
        // getUrl returns the raw object's rawUrl, set by setUrl, not its public base url field.
        this.url = rawRequestData.getUrl();
        // Copied unchanged, so both objects hold the same microsecond start.
        this.startTimeUs = rawRequestData.startTimeUs;
        this.dnsStartMs = rawRequestData.getDnsStartMs();
        this.dnsElapseMs = rawRequestData.getDnsElapseMs();
        this.sslElapseMs = rawRequestData.getSslElapseMs();
        this.protocolType = rawRequestData.getProtocolType();
        this.connectStartMs = rawRequestData.getConnectStartMs();
        this.targetIp = rawRequestData.getTargetIp();
        this.targetPort = rawRequestData.getTargetPort();
        this.secureConnectStartMs = rawRequestData.getSecureConnectStartMs();
        this.connElapseMs = rawRequestData.getConnElapseMs();
        this.domainName = rawRequestData.getDomainName();
        this.method = rawRequestData.getMethod();
        // The raw getter returns rawRequestHeader, and the base setter here stores it in both
        // requestHeader and requestHeaderCopy.
        this.setRequestHeader(rawRequestData.getRequestHeader());
        // The raw map is shared by reference as requestHeadersMap, while requestHeadersCopy gets a
        // fresh HashMap copy. A null map leaves both fields null.
        this.setRequestHeadersMap(rawRequestData.getRequestHeadersMap());
        // errorId and message come across exactly as set on the raw record, so a failure recorded
        // before conversion survives it.
        this.errorId = rawRequestData.getErrorId();
        this.message = rawRequestData.getMessage();
    }

    /**
     * 标记命中缓存，参数不参与判断
     */
    public final void setCacheFlag(boolean b) {
        this.cache = true;
    }
}
