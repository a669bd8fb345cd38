package com.welvilio.sdk.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Handler of a service's worker thread: hands each message to the service. */
public class BaseHandler<T extends BaseService> extends Handler {

    protected final T service;

    public BaseHandler(Looper looper, T service) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (service != null) {
            service.handleMessage(msg);
        }
    }

    /** Drops what the handler holds besides its messages; nothing here. */
    public void reset() {
    }
}
