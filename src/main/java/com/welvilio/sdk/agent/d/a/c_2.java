package com.welvilio.sdk.agent.d.a;

import android.os.Handler;
import android.os.Message;

/** Handler and thread hooks: a/b bracket handleMessage (traced), c/d send a message, e starts a thread. */
public final class c_2 {

    private c_2() {
    }

    public static void a(Handler handler, Message msg) {
        Trace.dispatch(Trace.begin(Trace.HANDLER, handler.getClass().getName() + ".handleMessage what=" + msg.what));
    }

    public static void b() {
        Trace.end(Trace.HANDLER);
    }

    public static boolean c(Handler handler, int what) {
        return handler.sendEmptyMessage(what);
    }

    public static boolean d(Handler handler, Message msg) {
        return handler.sendMessage(msg);
    }

    public static void e(Thread thread) {
        thread.start();
    }
}
