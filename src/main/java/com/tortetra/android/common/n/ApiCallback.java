package com.tortetra.android.common.n;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observer of a raw response body that hands the body text to a RequestCallback, or as an error
 * the backend's refusal ("success": false, with its "msg") or the failure's message.
 */
public class ApiCallback extends DisposableObserver<ResponseBody> {

    private final RequestCallback callback;

    public ApiCallback(RequestCallback callback) {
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
        String refusal = refusal(text);
        if (refusal != null) {
            callback.onError(refusal);
        } else {
            callback.onSuccess(text);
        }
    }

    /** The backend's message when the answer is its envelope with "success": false, else null. */
    private static String refusal(String text) {
        try {
            JSONObject json = new JSONObject(text);
            return json.optBoolean("success", true) ? null : json.optString("msg");
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e.getMessage() == null ? e.toString() : e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
