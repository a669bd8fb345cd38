package com.syvonix.lib.applet.interfaces;

import android.content.Intent;

import org.json.JSONObject;

/** The answer path of an applet API call back to the page or service that made it. */
public interface ICallback {

    void onSuccess(JSONObject result);

    void onFail();

    void onFail(JSONObject result);

    void onCancel();

    default void onCancel(JSONObject result) {
        onCancel();
    }

    default void startActivity(Intent intent) {
    }

    default void startActivityForResult(Intent intent, int requestCode) {
    }
}
