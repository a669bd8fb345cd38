package com.welvilio.sdk.agent.d.a;

import org.json.JSONObject;

/** JSONObject.toString() hook. */
public final class m {

    private m() {
    }

    public static String c(JSONObject object) {
        return object.toString();
    }
}
