package com.tortetra.android.usermoudle.face;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK;

import java.util.HashMap;

/**
 * Reads an ID card with the Tencent OCR SDK for the order the backend issued; the card arrives as
 * IDCardResult, a failure as onError.
 */
public class IdCardOcrClient {
    private static final IdCardOcrClient INSTANCE = new IdCardOcrClient();
    private Context context;

    public static IdCardOcrClient getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** front: the side with the photo (true) or the emblem side. */
    public void startVerify(String orderNo, String appId, String nonce, String userId, String sign,
                            IdCardCallback callback, boolean front) {
        HashMap<String, String> input = new HashMap<>();
        input.put("orderNo", orderNo);
        input.put("appId", appId);
        input.put("version", "1.0.0");
        input.put("nonce", nonce);
        input.put("userId", userId);
        input.put("sign", sign);
        input.put("side", front ? "front" : "back");
        Bundle data = new Bundle();
        data.putSerializable(WbCloudOcrSDK.INPUT_DATA, input);
        WbCloudOcrSDK sdk = WbCloudOcrSDK.getInstance();
        sdk.init(context, data, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                sdk.startActivityForOcr(context, (code, msg) -> {
                    WbCloudOcrSDK.IDCardResult card = sdk.getIDCardResult();
                    if (!"0".equals(code) || card == null) {
                        callback.onError(msg);
                        return;
                    }
                    IDCardResult result = IDCardResult.getInstance();
                    result.setName(card.name);
                    result.setSex(card.sex);
                    result.setNation(card.nation);
                    result.setBirth(card.birth);
                    result.setAddress(card.address);
                    result.setIdNumber(card.cardNum);
                    result.setIssueAuthority(card.office);
                    result.setValidPeriod(card.validDate);
                    if (front) {
                        result.setFrontImage(card.frontFullImageSrc);
                    } else {
                        result.setBackImage(card.backFullImageSrc);
                    }
                    callback.onImagePath(front ? card.frontFullImageSrc : card.backFullImageSrc);
                    callback.onIdCardResult(result);
                });
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }
}
