/*
 * Gathers the raw per-stage values of an OkHttp request through plain setters: DNS, connect and
 * TLS start times and durations, target address, protocol, method and error details. It keeps its
 * own url, request-header string and header map. Its accessors neither read nor write the
 * inherited url, requestHeader and requestHeadersMap fields. TimingEventData's copying constructor
 * reads an instance through these getters.
 */
package com.welvilio.sdk.netdata;

import java.util.Map;

/**
 * 原始OkHttp网络请求业务数据
 */
@SuppressWarnings("all")
public final class RawRequestData extends RequestData {
    private String domainName; // 主机名或IP地址
    private int dnsElapseMs;  // DNS耗时
    private long dnsStartMs = 0;//DNS请求开始时间
    private long connectStartMs;
    private String targetIp;
    private int targetPort;
    private long secureConnectStartMs;
    private int connElapseMs;   // 连接耗时
    private String method;//请求方法(GET/POST)
    private String rawRequestHeader;
    /**
     * Filled by setRequestHeaders, which stores the caller's map by reference without a copy. The
     * inherited final setRequestHeadersMap, by contrast, also takes a snapshot.
     */
    private Map<String,String> rawRequestHeadersMap;

    private int sslElapseMs;//SSL耗时
    private String protocolType;

    /**
     * Both flags only move from false to true, through markCacheHit and markConnectionReused. No
     * method here resets them.
     */
    private boolean cacheHit = false;
    private boolean connectionReused = false;

    private String message;
    /**
     * Starts at 0 and changes only through setErrorId.
     */
    private int errorId = 0;

    /**
     * getUrl and setUrl read and write this field instead of the public base url field, so a value
     * written straight into url is not what getUrl returns.
     */
    private String rawUrl;

    public final long getConnectStartMs() {
        return connectStartMs;
    }

    public final void setDnsElapseMs(int dnsElapseMs) {
        this.dnsElapseMs = dnsElapseMs;
    }

    public final void setSecureConnectStartMs(long secureConnectStartMs) {
        this.secureConnectStartMs = secureConnectStartMs;
    }

    public final void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public final void setSslElapseMs(int sslElapseMs) {
        this.sslElapseMs = sslElapseMs;
    }

    public final void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public final void setRequestHeaders(Map<String,String> requestHeadersMap){
        this.rawRequestHeadersMap = requestHeadersMap;
    }

    public final String getTargetIp() {
        return targetIp;
    }

    public final void setErrorId(int errorId) { this.errorId = errorId; }

    public final void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public final int getTargetPort() {
        return targetPort;
    }

    public final void setMethod(final String method) {
        this.method = method;
    }

    /**
     * Together with the setRequestHeader override, this sends the header string to
     * rawRequestHeader. Setting headers here leaves the base requestHeader and requestHeaderCopy
     * untouched.
     */
    @Override
    public final String getRequestHeader() {
        return rawRequestHeader;
    }

    public final long getSecureConnectStartMs() {
        return secureConnectStartMs;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final int getConnElapseMs() {
        return connElapseMs;
    }

    public final String getDomainName() {
        return domainName;
    }

    public final int getDnsElapseMs() {
        return dnsElapseMs;
    }

    @Override
    public final void setRequestHeader(String requestHeader) {
        this.rawRequestHeader = requestHeader;
    }

    public final int getSslElapseMs() {
        return sslElapseMs;
    }

    public final String getProtocolType() {
        return protocolType;
    }

    public final boolean isCacheHit() {
        return cacheHit;
    }

    public final boolean isConnectionReused() {
        return connectionReused;
    }

    public final String getUrl() {
        return rawUrl;
    }

    public final String getMethod() { return method;}

    public final void setTargetPort(int targetPort) {
        this.targetPort = targetPort;
    }

    /**
     * Returns the map given to setRequestHeaders, not the inherited requestHeadersMap field.
     */
    public final Map<String, String> getRequestHeadersMap() {
        return rawRequestHeadersMap;
    }

    public final void setDnsStartMs(long dnsStartMs) {
        this.dnsStartMs = dnsStartMs;
    }

    public final int getErrorId() { return errorId; }

    public final void setUrl(String url) {
        this.rawUrl = url;
    }

    public final String getMessage() {
        return message;
    }

    // 调用即标记为命中缓存，参数不参与判断
    public final void markCacheHit(boolean hit) {
        this.cacheHit = true;
    }

    public final long getDnsStartMs() {
        return dnsStartMs;
    }

    public final void setConnElapseMs(int connElapseMs) {
        this.connElapseMs = connElapseMs;
    }

    public final void setConnectStartMs(long connectStartMs) {
        this.connectStartMs = connectStartMs;
    }

    // 调用即标记为连接复用，参数不参与判断
    public final void markConnectionReused(boolean reused) {
        this.connectionReused = true;
    }
}
