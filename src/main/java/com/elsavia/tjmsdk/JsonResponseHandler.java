/*
 * Turns JSON device events into numeric error codes. onResponse is final, so subclasses only
 * implement onError. It reads the "opt" field and calls onError with a mapped code and an empty
 * message.
 */
package com.elsavia.tjmsdk;

import com.elsavia.tjmsdk.callback.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For parsing device events
 */
public abstract class JsonResponseHandler implements ResponseListener {

    private void reportError(int error) {
        onError(error, "");
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int op = json.optInt("opt");
            // optInt gives 0 for a missing or non-numeric "opt", so such events match neither
            // branch and are dropped.
            if (op == 61002) {
                // Only opt 61002 reads "status"; see mapStatus.
                int status = json.optInt("status");
                reportError(mapStatus(status));
            } else if (op == 61005) {
                reportError(10004);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 maps to 10001 and 2 maps to 10003. Any other value maps to 10002, including a
     * missing status, which reads as 0.
     */
    private int mapStatus(int status) {
        return status != 1 ? status != 2 ? 10002 : 10003 : 10001;
    }

    @Override
    public void onBytes(byte[] bytes, int length) {

    }

    public abstract void onError(int error, String message);

}
