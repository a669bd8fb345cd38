/*
 * Sends encrypted NFC read data to the server. requestExec appends app_id, version and order_no
 * from GlobalParams to the URL as a query string. It wraps nfcCode, nfcMsg and reqId in a
 * RequestParamCipher and serializes that with WeJson. The JSON is encrypted with encodeKey and
 * posted in a RequestParamEn alongside encodeAESKEY. The reply arrives at the callback as a
 * GetNfcResultEnResponse, whose encrypted payload sits in enMsg.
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

public class GetNfcResultEn {


    private static final String TAG = "GetNfcResultEncode";

    public static class GetNfcResultEnResponse implements Serializable {
        public String bizSeqNo;      //后台返回交易序列号

        public String code;
        public String enMsg;         //加密消息
        public String msg;          //对应code的简短信息
    }


    public static class RequestParamEn extends BaseParam {
        public String requestBody;  //原始数据经过加密算法生成的字符串，添加到请求参数
        public String encryptedAESKey;

        /**
         * Builds a two-key JSON object from encryptedAESKey and requestBody and returns what m.c
         * yields for it.
         */
        @Override
        public String toJson() {
            Map<String, Object> map = new HashMap<>();
            map.put("encryptedAESKey", encryptedAESKey);
            map.put("requestBody", requestBody);
            return m.c(new JSONObject(map));
        }
    }

    public static void requestExec(WeOkHttp httpClient, final String url, String nfcCode, String nfcMsg,
                                   String reqId, String encodeKey, String encodeAESKEY,
                                   final WeReq.Callback<GetNfcResultEnResponse> callback) {

        // Values are concatenated as-is, e.g. url "/x", appId "A", version "1", order "O" gives
        // "/x?app_id=A&version=1&order_no=O"; url must not already contain a query string, or a
        // second '?' is added.
        String bUrl = url + "?app_id=" + GlobalParams.getAppId() +
                "&version=" + GlobalParams.getVersion() + "&order_no=" + GlobalParams.getOrderNo();
        RequestParamEn requestParam = new RequestParamEn();
        // The constructor already fills orderNo, deviceInfo, ocrCertId and userId from
        // GlobalParams; only the three NFC fields are set here.
        RequestParamCipher requestParamCipher = new RequestParamCipher();
        requestParamCipher.nfcCode = nfcCode;
        requestParamCipher.nfcMsg = nfcMsg;
        requestParamCipher.reqId = reqId;
        String encryRequest = new WeJson().toJson(requestParamCipher);
        WLogger.d(TAG, "nfc加密前参数：" + requestParamCipher.toString());
        // Stays null if encryption throws; the exception is logged and the request is still posted
        // with a null requestBody.
        String loginEncryptMsg = null;
        try {
            loginEncryptMsg = CryptoUtil.getInstance().encrypt(encryRequest, encodeKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "GetNfcResultEnNew request failed:" + e.getMessage());
        }
        requestParam.requestBody = loginEncryptMsg;
        requestParam.encryptedAESKey = encodeAESKEY;
        WLogger.d(TAG, "nfc加密后参数：" + loginEncryptMsg);
        WLogger.d(TAG, "nfc加密后参数AESKey：" + encodeAESKEY);

        // Posts to bUrl, the URL with the query string, not the bare url.
        httpClient.post(bUrl).body(requestParam).execute(callback);
    }

}
