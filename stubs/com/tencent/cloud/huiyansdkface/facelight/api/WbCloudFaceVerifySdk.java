/*
 * Stand-in for the Tencent Huiyan face verification SDK (WbCloudFaceVerifySdk). The check films
 * the user's face with the camera and compares it at the vendor's service; neither is available
 * here, so signing in to the SDK answers with that error on the main thread.
 */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

public class WbCloudFaceVerifySdk {

    public static final String INPUT_DATA = "inputData";
    public static final String NOT_AVAILABLE = "人脸核身在此设备上不可用";
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface FaceVerifyLoginListener {
        void onLoginSuccess();

        void onLoginFailed(WbFaceError error);
    }

    public interface WbCloudFaceVerifyResultListener {
        void onFinish(WbFaceVerifyResult result);
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle data, FaceVerifyLoginListener listener) {
        main.post(() -> listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41001", NOT_AVAILABLE, NOT_AVAILABLE)));
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setError(new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41001", NOT_AVAILABLE, NOT_AVAILABLE));
        main.post(() -> listener.onFinish(result));
    }
}
