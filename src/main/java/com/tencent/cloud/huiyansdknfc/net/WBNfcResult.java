/*
 * Result record of code, message and three identifiers, all set by the single constructor; fields
 * are public and not final, so they can be changed afterwards, and toString prints all five.
 */
package com.tencent.cloud.huiyansdknfc.net;

public class WBNfcResult {
    public String code;
    public String message;

    public String orderNo;
    public String ocrCertId;
    public String reqId;

    public WBNfcResult(String code, String message, String orderNo, String ocrCertId, String reqId) {
        this.code = code;
        this.message = message;
        this.orderNo = orderNo;
        this.ocrCertId = ocrCertId;
        this.reqId = reqId;
    }

    @Override
    public String toString() {
        return "WBNfcResult{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", ocrCertId='" + ocrCertId + '\'' +
                ", reqId='" + reqId + '\'' +
                '}';
    }
}
