package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.tortetra.android.common.utils.ImageUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.usermoudle.face.FaceCallback;
import com.tortetra.android.usermoudle.face.TencentFaceError;
import com.tortetra.android.usermoudle.face.TencentFaceStatus;
import com.tortetra.android.usermoudle.ui.face.FaceFailActivity;

import org.json.JSONObject;

/**
 * Carries the name, ID card and bank card numbers from the certificate form through face
 * verification so they can be submitted with the images afterwards.
 */
class FaceVerifyCallback implements FaceCallback {
    final WalletOpeningCertificateActivity activity;
    final String name;
    final String idCard;
    final String bankCard;

    FaceVerifyCallback(WalletOpeningCertificateActivity activity,
                       String name, String idCard, String bankCard) {
        this.activity = activity;
        this.name = name;
        this.idCard = idCard;
        this.bankCard = bankCard;
    }

    @Override
    public void onFailure(String msg) {
        // Every callback that ends verification dismisses the loading indicator; onComplete and
        // onError leave it as it is.
        ToastHelper.showToast(msg);
        activity.dismissLoading();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess(String response) {
        activity.dismissLoading();
        try {
            // Expects the result JSON to hold data.photo; if it is missing, the exception is
            // caught and nothing is submitted.
            JSONObject obj = new JSONObject(response);
            JSONObject dataObj = obj.getJSONObject("data");
            String faceImage = dataObj.getString("photo");
            Log.d(activity.TAG, "onSuccess: " + response);

            // Both activity images are Base64-encoded here, after verification, so they are
            // encoded only when a submit follows.
            String idCardBase64 = ImageUtils.encodeToBase64(activity.idCardImage);
            String sourceBase64 = ImageUtils.encodeToBase64(activity.sourceImage);

            activity.submitCertificate(name, idCard, bankCard, idCardBase64, sourceBase64, faceImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFaceError(TencentFaceError error) {
        activity.dismissLoading();
        Intent intent = new Intent(activity, FaceFailActivity.class);
        // Error code 41007 (carried in getMessage, as the real-name face screens read it) is shown
        // as a timeout; any other code shows the description carried in getCode.
        if (error.getMessage().equals("41007")) {
            intent.putExtra("error", "超时");
        } else {
            intent.putExtra("error", error.getCode());
        }
        activity.startActivity(intent);
    }

    @Override
    public void onStatus(TencentFaceStatus status) {
        activity.dismissLoading();
    }
}
