package com.welvilio.sdk.agent.d.a;

import org.json.JSONArray;

/** JSONArray.toString() hook. */
public final class l {

    private l() {
    }

    public static String c(JSONArray array) {
        return array.toString();
    }
}
