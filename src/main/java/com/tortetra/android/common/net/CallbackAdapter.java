package com.tortetra.android.common.net;

import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;

/**
 * Observer of a raw answer for a ResultCallback: the body text on success; the backend's
 * refusal or the failure's message as an error (ApiCallback tells them apart). The answer
 * closes the loading dialog that the screen showed for the request.
 */
public class CallbackAdapter extends ApiCallback {

    public CallbackAdapter(ResultCallback callback) {
        super(new RequestCallback() {
            @Override
            public void onSuccess(String text) {
                LoadingDialogManager.getInstance().dismissLoading();
                callback.onSuccess(text);
            }

            @Override
            public void onError(String errorString) {
                LoadingDialogManager.getInstance().dismissLoading();
                callback.onError(errorString);
            }
        });
    }

    /** showLoading: the loading dialog shows until the answer comes. */
    public CallbackAdapter(ResultCallback callback, boolean showLoading) {
        this(callback);
        if (showLoading) {
            LoadingDialogManager.getInstance().showLoading();
        }
    }
}
