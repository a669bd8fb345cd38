package com.syvonix.lib.applet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** An API of the SDK itself, made with the applet's screen. */
public abstract class BaseApi extends AbsApi {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;

    public BaseApi(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
