/*
 * Stand-in for the Tencent Huiyan ID card OCR SDK (WbCloudOcrSDK). Reading the card needs the
 * camera and the vendor's service; neither is available here, so signing in to the SDK answers
 * with that error on the main thread.
 */
package com.tencent.cloud.huiyansdkocr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class WbCloudOcrSDK {

    public static final String INPUT_DATA = "inputData";
    public static final String NOT_AVAILABLE = "身份证识别在此设备上不可用";
    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    /** The card read by the last finished scan. */
    public static class IDCardResult {
        public String name;
        public String sex;
        public String nation;
        public String birth;
        public String address;
        public String cardNum;
        public String office;
        public String validDate;
        public String frontFullImageSrc;
        public String backFullImageSrc;
    }

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle data, OcrLoginListener listener) {
        main.post(() -> listener.onLoginFailed("-1", NOT_AVAILABLE));
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener) {
        main.post(() -> listener.onFinish("-1", NOT_AVAILABLE));
    }

    public IDCardResult getIDCardResult() {
        return null;
    }
}
