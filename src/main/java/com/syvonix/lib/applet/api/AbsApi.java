package com.syvonix.lib.applet.api;

import android.content.Intent;

import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONObject;

/**
 * An API that applets call: the names it serves and how it answers each call through its
 * callback. The host app adds its own through FinAppClient.registerActivityApis.
 */
public abstract class AbsApi {

    public abstract String[] apis();

    public abstract void invoke(String event, JSONObject param, ICallback callback);

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /** The result of a screen the API started with callback.startActivityForResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
    }
}
