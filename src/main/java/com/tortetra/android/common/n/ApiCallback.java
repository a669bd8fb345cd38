package com.tortetra.android.common.n;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

/**
 * Observer of a raw response body that hands the body text, or the failure message, to a
 * RequestCallback.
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
