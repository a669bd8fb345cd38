/*
 * Shared base for the request records. It holds a public url, a start time in microseconds, header
 * strings and maps, an error code and a per-instance id. Setting request headers also fills a copy
 * field beside each one. Subclasses can skip the string copy by overriding the string accessors,
 * as RawRequestData does.
 */
package com.welvilio.sdk.netdata;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求业务数据基类
 *
 */
@SuppressWarnings("all")
public class RequestData {

    /**
     * 请求URL
     */
    public String url;//url信息
    /**
     * 开始时间（单位：微秒）
     */
    public long startTimeUs;

    public String requestHeader;//Request Header信息
    public String responseHeader;
    public String requestHeaderCopy;
    /**
     * requestHeadersMap保存request header信息
     * */
    public Map<String,String> requestHeadersMap;
    public Map<String,String> requestHeadersCopy;
    public Map<String,String> responseHeadersMap;

    public int errorCode = 0;
    /**
     * Each instance gets a fresh random UUID string when it is built, and setRequestId replaces
     * it.
     */
    protected String requestId = UUID.randomUUID().toString();

    public String getRequestHeader() {
        return requestHeader;
    }

    public final String getRequestId() { return requestId; }

    public String getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(String header) {
        responseHeader = header;
    }

    //保存map并同时保存一份副本
    public final void setRequestHeadersMap(Map<String,String>requestHeadersMap) {
        this.requestHeadersMap = requestHeadersMap;
        snapshotRequestHeaders(requestHeadersMap);
    }

    /**
     * Makes a shallow copy into a new HashMap, so later puts or removes on src do not reach
     * requestHeadersCopy. A null src sets the copy to null.
     */
    public final void snapshotRequestHeaders(Map<String, String> src) {
        if (src != null) {
            Map<String,String> copyMap = new HashMap<>();
            copyMap.putAll(src);
            requestHeadersCopy = copyMap;
        } else {
            requestHeadersCopy = null;
        }
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
        this.requestHeaderCopy = requestHeader;
    }

    public final void setRequestId(String uuid) { requestId = uuid; }
}
