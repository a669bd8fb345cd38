/*
 * Posts an order's userId and orderNo to a caller-supplied URL and passes the reply, typed as a
 * BaseResponse of the empty Result, to the callback. requestExec builds a RequestParam, whose
 * fields are copied from GlobalParams when it is constructed, so GlobalParams must already hold
 * those values before the call.
 */
package com.tencent.cloud.huiyansdknfc.net;

import com.welvilio.sdk.agent.d.a.m;
import com.tencent.cloud.huiyansdkface.normal.net.BaseResponse;
import com.tencent.cloud.huiyansdkface.wehttp2.WeOkHttp;
import com.tencent.cloud.huiyansdkface.wehttp2.WeReq;
import com.tencent.cloud.huiyansdknfc.GlobalParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthUploadRequest {

    public static class Result implements Serializable {
    }

    public static class AuthUploadResponse extends BaseResponse<Result> {
    }

    public static class RequestParam extends GlobalParams {
        public String orderNo = getOrderNo();
        public String name = getName();
        public String userId = getUserId();

        /**
         * name is read into a field but never written to the map, so the request body carries just
         * userId and orderNo.
         */
        @Override
        public String toJson() {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("orderNo", orderNo);
            return m.c(new JSONObject(map));
        }
    }

    public static void requestExec(WeOkHttp httpclient, String url, final WeReq.Callback<AuthUploadResponse> callback) {
        RequestParam requestParam = new RequestParam();

        httpclient.post(url).bodyJson(requestParam).execute(callback);
    }

}
