/*
 * Performs the encrypted login call. requestExec copies deviceInfo, orderNo and ocrCertId from its
 * arguments into a cleartext RequestParam and serializes it with WeJson. It encrypts that JSON
 * through CryptoUtil with encryptKey and posts the ciphertext plus encodeAESKEY as a
 * RequestParamEn. The server answers with a LoginRequestEnResponse whose enMsg is encrypted;
 * Result is the shape of the decoded login data, including csrfToken and a JLParam. This class
 * does not decode it.
 */
package com.tencent.cloud.huiyansdknfc.net;

import com.welvilio.sdk.agent.d.a.m;
import com.tencent.cloud.huiyansdkface.normal.net.BaseParam;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;
import com.tencent.cloud.huiyansdkface.wejson.WeJson;
import com.tencent.cloud.huiyansdknfc.CryptoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequestEn {


    private static final String TAG = "LoginRequestEn";

    /**
     * Cleartext payload; unlike RequestParamCipher it reads nothing from GlobalParams, so every
     * field is whatever the caller passes.
     */
    public static class RequestParam {
        public String deviceInfo;
        public String orderNo;
        public String ocrCertId;

        @Override
        public String toString() {
            return "RequestParam{" +
                    "deviceInfo='" + deviceInfo + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", ocrCertId='" + ocrCertId + '\'' +
                    '}';
        }
    }

    /**
     * needAuth is a String, not a boolean; toString omits bizSeqNo, csrfToken and jlParam.
     */
    public static class Result implements Serializable {
        public String code;
        public String msg;
        public String bizSeqNo;      //后台返回交易序列号
        public String needAuth;

        public String csrfToken;
        public String authProtocolVersion;
        public String protocolCorpName;
        public String protocolName;
        public JLParam jlParam;

        @Override
        public String toString() {
            return "Result{" +
                    "code='" + code + '\'' +
                    ", msg='" + msg + '\'' +
                    ", needAuth='" + needAuth + '\'' +
                    ", authProtocolVersion='" + authProtocolVersion + '\'' +
                    ", protocolCorpName='" + protocolCorpName + '\'' +
                    ", protocolName='" + protocolName + '\'' +
                    '}';
        }
    }

    public static class LoginRequestEnResponse implements Serializable {
        public String bizSeqNo;      //后台返回交易序列号

        public String code;
        public String enMsg;         //加密消息
        public String msg;          //对应code的简短信息
    }

    /**
     * Outer body sent on the wire: the encrypted payload and the key, serialized through toJson as
     * a two-key JSON object passed through m.c.
     */
    public static class RequestParamEn  extends BaseParam {
        public String requestBody;  //原始数据经过加密算法生成的字符串，添加到请求参数

        public String encryptedAESKey;

        @Override
        public String toJson() {
            Map<String, Object> map = new HashMap<>();
            map.put("encryptedAESKey", encryptedAESKey);
            map.put("requestBody", requestBody);
            return m.c(new JSONObject(map));
        }
    }

    /**
     * All payload values come from the arguments; none are read from GlobalParams here.
     */
    public static void requestExec(WeOkHttp httpclient, String url, String deviceInfo, String orderNo,
                                   String ocrCertId, String encryptKey, String encodeAESKEY,
                                   final WeReq.Callback<LoginRequestEnResponse> callback) {

        RequestParamEn requestParam = new RequestParamEn();

        RequestParam requestParamCipher = new RequestParam();
        requestParamCipher.deviceInfo = deviceInfo;
        requestParamCipher.orderNo = orderNo;
        requestParamCipher.ocrCertId = ocrCertId;

        // This JSON is what gets encrypted, so its field names are the ones the server sees after
        // decryption.
        String encryRequest = new WeJson().toJson(requestParamCipher);

        WLogger.d(TAG, "登录接口加密前参数：" + requestParamCipher.toString());
        WLogger.d(TAG, "登录接口加密前参数 json：" + encryRequest);
        // Remains null if encrypt throws; the failure is only logged and the request is posted
        // anyway.
        String loginEncryptMsg = null;
        try {
            loginEncryptMsg = CryptoUtil.getInstance().encrypt(encryRequest, encryptKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "encry request failed:" + e.getMessage());
        }
        requestParam.requestBody = loginEncryptMsg;

        WLogger.d(TAG, "登录接口加密后参数：" + loginEncryptMsg);
        WLogger.d(TAG, "登录接口加密后AESKey：" + encodeAESKEY);

        // encodeAESKEY is passed through as given; nothing in this method encodes or checks it.
        requestParam.encryptedAESKey = encodeAESKEY;
        httpclient.post(url).body(requestParam).execute(callback);
    }

}
