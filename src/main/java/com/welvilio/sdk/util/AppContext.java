package com.welvilio.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The application the agent runs in, and a handler on its main thread. */
public final class AppContext {

    private static volatile Context context;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AppContext() {
    }

    public static void init(Context app) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
