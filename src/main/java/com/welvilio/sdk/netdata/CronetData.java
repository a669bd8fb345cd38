/*
 * Carries the timing and result values of one Cronet request on top of the shared RequestData
 * fields, and records its start time when the object is built. The class offers only getters and a
 * toString that prints both its own fields and the inherited url, header strings and header maps.
 * Callers can read values through this class but cannot change them through it.
 */
package com.welvilio.sdk.netdata;

import com.welvilio.sdk.util.TimeUtils;

/**
 * Cronet网络请求业务数据
 */
@SuppressWarnings("all")
public final class CronetData extends RequestData {
    private String method;//请求方法(GET/POST)

    private int dnsElapseMs;//DNS耗时

    /**
     * An explicit 0 equals the int default, so connElapseMs and statusCode read as 0 and cache
     * reads as false until they are assigned.
     */
    private int connElapseMs = 0;//连接耗时
    private int sslElapseMs;

    private int requestElapseMs;
    private int responseElapseMs;

    private int downloadElapseMs;
    private long requestBodyCount;
    private long responseBodyCount;
    private String protocolType;

    private String message;
    private String resourceType;
    private int statusCode = 0;
    private boolean cache = false;
    private String traceParent;
    /**
     * startTimeUs is taken in microseconds here, so the recorded start is the moment this object
     * is constructed, not the moment of any later call.
     */
    public CronetData() {
        super();
        startTimeUs = TimeUtils.currentTimeUs();
    }

    public final String getProtocolType() {
        return protocolType;
    }

    public final String getMessage() {
        return message;
    }

    public final String getResourceType() {
        return resourceType;
    }

    public final boolean isCache() {
        return cache;
    }

    public final int getStatusCode() { return statusCode; }

    public final String getMethod() {return method;}

    public final int getDnsElapseMs() {
        return dnsElapseMs;
    }

    public final int getConnElapseMs() {
        return connElapseMs;
    }

    public final int getSslElapseMs() {
        return sslElapseMs;
    }

    public final int getRequestElapseMs() {
        return requestElapseMs;
    }

    public final int getResponseElapseMs() {
        return responseElapseMs;
    }

    public final int getDownloadElapseMs() {
        return downloadElapseMs;
    }

    public final long getResponseBodyCount() {
        return responseBodyCount;
    }

    /**
     * The header maps print through Map.toString, and the copy fields requestHeaderCopy and
     * requestHeadersCopy are left out. requestBodyCount and traceParent appear here even though no
     * getter in this class returns them.
     */
    @Override
    public final String toString() {
        return "CronetData{"
                + "url='" + url + '\''
                + ", method='" + method + '\''
                + ", startTimeUs=" + startTimeUs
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
                + ", requestHeadersMap=" + requestHeadersMap
                + ", responseHeadersMap=" + responseHeadersMap
                + ", message='" + message + '\''
                + ", resourceType='" + resourceType + '\''
                + ", statusCode=" + statusCode
                + ", cache=" + cache
                + ", traceParent=" + traceParent
                + '}';
    }
}
