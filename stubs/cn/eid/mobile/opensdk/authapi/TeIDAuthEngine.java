/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): the eID authentication engine. eID
 * lives in the phone's secure element or SIM, which this device does not offer: every request
 * answers RC_01 and finds no carrier.
 */
package cn.eid.mobile.opensdk.authapi;

import android.content.Context;

public class TeIDAuthEngine {

    private static final TeIDAuthEngine INSTANCE = new TeIDAuthEngine();
    private String lastError = "";

    public static TeIDAuthEngine eID_GetInstance(Context context) {
        return INSTANCE;
    }

    private long unsupported() {
        lastError = TeIDResultCode.RC_01.getMeaning();
        return TeIDResultCode.RC_01.getIndex();
    }

    public long eID_Create(ReqParams params) {
        return unsupported();
    }

    public long eID_GeteIDStatusList(ReqParams params, TeIDStatusList result) {
        result.statusList.clear();
        return unsupported();
    }

    public long eID_GeteIDAppReqCode(ReqParams params, StringResult result) {
        return unsupported();
    }

    public long eID_GeteIDAppReqCode(TeIDStatus status, StringResult result) {
        return unsupported();
    }

    public String eID_GetLastError() {
        return lastError;
    }
}
