/*
 * Stand-in for the China eID open SDK (cn.eid.mobile.opensdk): facts about an eID carrier.
 */
package cn.eid.mobile.opensdk.authapi;

import org.json.JSONObject;

public class TeIDInfo {

    private final String idcarrier;

    public TeIDInfo(String idcarrier) {
        this.idcarrier = idcarrier;
    }

    public String getIdcarrier() {
        return idcarrier;
    }

    public String toJSONString() {
        return "{\"idcarrier\":" + JSONObject.quote(idcarrier) + "}";
    }
}
