/*
 * Cleartext payload shared by the ID-card and NFC requests. At construction its initializers copy
 * orderNo, deviceInfo, ocrCertId and userId from GlobalParams; reqId, nfcMsg and nfcCode stay null
 * until set. Callers serialize it with WeJson, so the null from toJson does not reach the wire on
 * those paths.
 */
package com.tencent.cloud.huiyansdknfc.net;

import com.tencent.cloud.huiyansdknfc.GlobalParams;

public class RequestParamCipher extends GlobalParams {

    public String orderNo = getOrderNo();
    public String deviceInfo = getDeviceInfo();
    public String ocrCertId = getOcrCertId();
    public String reqId;

    public String nfcMsg;
    public String nfcCode;
    public String userId = getUserId();

    @Override
    public String toJson() {
        return null;
    }

    @Override
    public String toString() {
        return "RequestParamCipher{" +
                "orderNo='" + orderNo + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", ocrCertId='" + ocrCertId + '\'' +
                ", reqId='" + reqId + '\'' +
                ", nfcMsg='" + nfcMsg + '\'' +
                ", nfcCode='" + nfcCode + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
