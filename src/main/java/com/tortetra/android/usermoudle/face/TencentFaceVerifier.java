package com.tortetra.android.usermoudle.face;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

import java.util.HashMap;

/**
 * Runs one Tencent face check with the order the backend issued: the SDK films the face; a
 * finished check is reported as onStatus (the backend then gives the result), a failed one as
 * onFaceError, and either way onComplete.
 */
public class TencentFaceVerifier {
    private static final TencentFaceVerifier INSTANCE = new TencentFaceVerifier();
    private Context context;

    public static TencentFaceVerifier getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** compareType "idCard" compares with the ID photo of the public register, "none" only films. */
    public void startFaceVerify(String faceId, String orderNo, String appId, String nonce, String userId,
                                String sign, String licence, String compareType, TencentFaceListener listener) {
        HashMap<String, String> input = new HashMap<>();
        input.put("faceId", faceId);
        input.put("orderNo", orderNo);
        input.put("appId", appId);
        input.put("version", "1.0.0");
        input.put("nonce", nonce);
        input.put("userId", userId);
        input.put("sign", sign);
        input.put("licence", licence);
        input.put("compareType", compareType);
        Bundle data = new Bundle();
        data.putSerializable(WbCloudFaceVerifySdk.INPUT_DATA, input);
        WbCloudFaceVerifySdk.getInstance().initSdk(context, data, new WbCloudFaceVerifySdk.FaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, result -> finish(result, orderNo, nonce, listener));
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                listener.onFaceError(toError(error));
                listener.onComplete();
            }
        });
    }

    private static void finish(WbFaceVerifyResult result, String orderNo, String nonce, TencentFaceListener listener) {
        if (result == null) {
            listener.onError();
        } else if (result.isSuccess()) {
            TencentFaceStatus status = new TencentFaceStatus();
            status.setOrderNo(orderNo);
            status.setNonce(nonce);
            status.setToken(result.getSign());
            status.setPassed(true);
            listener.onStatus(status);
        } else {
            listener.onFaceError(toError(result.getError()));
        }
        listener.onComplete();
    }

    /**
     * The face screens read the SDK's code from getMessage() (41007: timed out) and show getCode()
     * as the reason, so the code goes to message and the description to code.
     */
    private static TencentFaceError toError(WbFaceError e) {
        TencentFaceError error = new TencentFaceError();
        error.setModule(e.getDomain());
        error.setCode(e.getDesc());
        error.setMessage(e.getCode());
        error.setDetail(e.getReason());
        return error;
    }
}
