package com.tortetra.android.common.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

/**
 * Observer of a raw answer for a ResultCallback: the body text on success; the backend's
 * refusal ("success": false, with its "msg") or the failure's message as an error.
 */
public class CallbackAdapter extends DisposableObserver<ResponseBody> {

    private final ResultCallback callback;

    public CallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(ResponseBody body) {
        String text;
        try {
            text = body.string();
        } catch (IOException e) {
            onError(e);
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            if (!json.optBoolean("success", true)) {
                callback.onError(json.optString("msg"));
                return;
            }
        } catch (JSONException e) {
            // not an envelope: handed on as it is
        }
        callback.onSuccess(text);
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e.getMessage() == null ? e.toString() : e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
