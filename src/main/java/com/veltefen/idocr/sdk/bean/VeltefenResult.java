package com.veltefen.idocr.sdk.bean;

import java.util.Map;

/**
 * Result of a card read: the request id the server keeps the card data under, its data and, for
 * an ID card whose text was read, the holder's identity.
 */
public class VeltefenResult {
    public String reqId;
    public String data;
    public Map<String, String> identity;

    public VeltefenResult(String reqId) {
        this.reqId = reqId;
    }

    public VeltefenResult(String reqId, String data) {
        this.reqId = reqId;
        this.data = data;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIdentity(Map<String, String> identity) {
        this.identity = identity;
    }

    @Override
    public String toString() {
        return "VeltefenResult{reqId='" + reqId + "'}";
    }
}
