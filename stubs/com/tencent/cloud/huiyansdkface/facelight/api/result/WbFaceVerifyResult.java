/*
 * Stand-in for the Tencent Huiyan face verification SDK: the outcome of one check.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {

    private boolean success;
    private String orderNo;
    private String sign;
    private WbFaceError error;

    public boolean isSuccess() {
        return success;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSign() {
        return sign;
    }

    public WbFaceError getError() {
        return error;
    }

    public void setError(WbFaceError error) {
        this.error = error;
    }
}
