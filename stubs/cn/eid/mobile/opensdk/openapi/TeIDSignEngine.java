/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): the eID signing engine. eID lives in
 * the phone's secure element or SIM, which this device does not offer: every request answers
 * RC_01.
 */
package cn.eid.mobile.opensdk.openapi;

import android.content.Context;

import cn.eid.mobile.opensdk.openapi.req.ReqParams;
import cn.eid.mobile.opensdk.openapi.resp.StringResult;
import cn.eid.mobile.opensdk.openapi.resp.TeIDResultCode;

public class TeIDSignEngine {

    private static final TeIDSignEngine INSTANCE = new TeIDSignEngine();
    private String lastError = "";

    public static TeIDSignEngine eID_GetInstance(Context context) {
        return INSTANCE;
    }

    private long unsupported() {
        lastError = TeIDResultCode.RC_01.getMeaning();
        return TeIDResultCode.RC_01.getIndex();
    }

    public long eID_GetInfo(ReqParams params, StringResult result) {
        return unsupported();
    }

    public long eID_PerformSign(String requestData, StringResult result) {
        return unsupported();
    }

    public String eID_GetLastError() {
        return lastError;
    }
}
