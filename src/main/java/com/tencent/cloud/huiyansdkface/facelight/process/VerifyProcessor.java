package com.tencent.cloud.huiyansdkface.facelight.process;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;

/**
 * State of the face check in progress, shared by its pages: the order, the caller's listener,
 * the retries made and the texts of the pages.
 */
public class VerifyProcessor {

    /** Texts of the retry question. */
    public static class Config {
        public String kyc_try_again = "再试一次";
        public String kyc_no_more = "不再尝试";
    }

    private static final VerifyProcessor INSTANCE = new VerifyProcessor();
    private final Config config = new Config();
    private String orderNo;
    private WbCloudFaceVerifySdk.WbCloudFaceVerifyResultListener callback;
    private int retryCount;
    private boolean finished;

    public static VerifyProcessor getInstance() {
        return INSTANCE;
    }

    /** A new check of that order, answered to the listener. */
    public void start(String orderNo, WbCloudFaceVerifySdk.WbCloudFaceVerifyResultListener callback) {
        this.orderNo = orderNo;
        this.callback = callback;
        this.retryCount = 0;
        this.finished = false;
    }

    public Config getConfig() {
        return config;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public WbCloudFaceVerifySdk.WbCloudFaceVerifyResultListener getCallback() {
        return callback;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
