package com.syvonix.lib.applet.api;

import android.content.Context;

import org.json.JSONObject;

/** An API that also answers the "...Sync" calls at once, with the answer as a JSON string. */
public abstract class SyncApi extends BaseApi {

    public SyncApi(Context context) {
        super(context);
    }

    /** The answer of a synchronous call, or null when this API does not serve it. */
    public abstract String invoke(String event, JSONObject param);

    public JSONObject getSuccessRes(String event) {
        return CallbackHandlerKt.apiOk(event);
    }

    public String getFailureRes(String event, String message) {
        return CallbackHandlerKt.apiFailString(event, message);
    }
}
