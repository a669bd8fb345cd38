package com.tortetra.android.common.net;

import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;

/**
 * Observer of a raw answer for a ResultCallback: the body text on success; the backend's
 * refusal or the failure's message as an error (ApiCallback tells them apart).
 */
public class CallbackAdapter extends ApiCallback {

    public CallbackAdapter(ResultCallback callback) {
        super(new RequestCallback() {
            @Override
            public void onSuccess(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onError(String errorString) {
                callback.onError(errorString);
            }
        });
    }
}
