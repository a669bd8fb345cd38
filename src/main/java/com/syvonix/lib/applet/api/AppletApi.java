package com.syvonix.lib.applet.api;

import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.FinAppHomeActivity;

import org.json.JSONObject;

/** An API of the SDK that answers for the applet its screen runs: each call comes with that applet's id. */
public abstract class AppletApi extends BaseApi {

    private final FinAppHomeActivity activity;

    public AppletApi(FinAppHomeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract void invoke(String appId, String event, JSONObject param, ICallback callback);

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        invoke(activity.getAppContext().getAppId(), event, param, callback);
    }
}
