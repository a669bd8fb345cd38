/*
 * Sends an encrypted request for the identity-card result. requestExec fills a RequestParamCipher
 * from GlobalParams and serializes it with WeJson. It encrypts that JSON through CryptoUtil with
 * reqEncode as the key, then posts the ciphertext with the already-encoded AES key in a
 * RequestParamEn body. The reply reaches the callback as a GetIDCardResultEnResponse, whose enMsg
 * holds the encrypted payload and is not decoded here.
 */
package com.tencent.cloud.huiyansdknfc.net;

import com.welvilio.sdk.agent.d.a.m;
import com.tencent.cloud.huiyansdkface.normal.net.BaseParam;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;
import com.tencent.cloud.huiyansdkface.wejson.WeJson;
import com.tencent.cloud.huiyansdknfc.GlobalParams;
import com.tencent.cloud.huiyansdknfc.CryptoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetIDCardResultEn {

    private static final String TAG = "GetIDCardResultEncode";

    /**
     * code, msg and bizSeqNo arrive in clear; the real result sits encrypted in enMsg.
     */
    public static class GetIDCardResultEnResponse implements Serializable {
        public String bizSeqNo;      //后台返回交易序列号

        public String code;
        public String enMsg;         //加密消息
        public String msg;          //对应code的简短信息
    }

    public static class RequestParamEn extends BaseParam {
        public String requestBody;  //原始数据经过加密算法生成的字符串，添加到请求参数
        public String encryptedAESKey;

        /**
         * Puts both fields into a map under their own names and returns whatever m.c yields for
         * the JSONObject built from it.
         */
        @Override
        public String toJson() {
            Map<String, Object> map = new HashMap<>();
            map.put("encryptedAESKey", encryptedAESKey);
            map.put("requestBody", requestBody);
            return m.c(new JSONObject(map));
        }
    }

    public static void requestExec(WeOkHttp httpClient, final String url, String reqEncode, String encodeAESKEY,
                                   boolean isNewData, String ocrCertId,
                                   final WeReq.Callback<GetIDCardResultEnResponse> callback) {

        RequestParamEn requestParam = new RequestParamEn();
        RequestParamCipher requestParamCipher = new RequestParamCipher();
        // RequestParamCipher's field initializers already read these three getters; the
        // assignments read them again just before serialization.
        requestParamCipher.deviceInfo = GlobalParams.getDeviceInfo();
        requestParamCipher.orderNo = GlobalParams.getOrderNo();
        requestParamCipher.ocrCertId = GlobalParams.getOcrCertId();

        // WeJson serializes the cipher payload; RequestParamCipher.toJson is not used on this
        // path.
        String encryRequest = new WeJson().toJson(requestParamCipher);
        WLogger.d(TAG, "身份证加密前参数：" + requestParamCipher.toString());
        // If encryption throws, the error is logged, requestBody stays null and the post is still
        // sent.
        String loginEncryptMsg = null;
        try {
            loginEncryptMsg = CryptoUtil.getInstance().encrypt(encryRequest, reqEncode);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "GetIDCardResultEnNew request failed:" + e.getMessage());
        }
        requestParam.requestBody = loginEncryptMsg;
        requestParam.encryptedAESKey = encodeAESKEY;
        WLogger.d(TAG, "身份证加密后参数：" + loginEncryptMsg);
        WLogger.d(TAG, "身份证加密后参数AESKey：" + encodeAESKEY);

        httpClient.post(url).body(requestParam).execute(callback);
    }

}
