package com.veltefen.idocr.sdk.bean;

/**
 * Result of a card read: the request id the server keeps the card data under, and its data.
 */
public class VeltefenResult {
    public String reqId;
    public String data;

    public VeltefenResult(String reqId) {
        this.reqId = reqId;
    }

    public VeltefenResult(String reqId, String data) {
        this.reqId = reqId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "VeltefenResult{reqId='" + reqId + "'}";
    }
}
