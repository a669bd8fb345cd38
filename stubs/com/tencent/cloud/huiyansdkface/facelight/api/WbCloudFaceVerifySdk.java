/*
 * Stand-in for the Tencent Huiyan face verification SDK (WbCloudFaceVerifySdk). Signing in keeps
 * the order; the check opens the SDK's screen (FaceVerifyActivity), which films the face and has
 * the vendor's service compare it. That service is not available here, so the screen offers a
 * retry and then shows the result page with that error, which goes back to the listener.
 */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.VerifyProcessor;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;

import java.util.Map;

public class WbCloudFaceVerifySdk {

    public static final String INPUT_DATA = "inputData";
    public static final String NOT_AVAILABLE = "人脸核身在此设备上不可用";
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String orderNo;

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
        Map<?, ?> input = (Map<?, ?>) data.getSerializable(INPUT_DATA);
        orderNo = input == null ? null : (String) input.get("orderNo");
        main.post(listener::onLoginSuccess);
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        VerifyProcessor.getInstance().start(orderNo, listener);
        Intent intent = new Intent(context, FaceVerifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
