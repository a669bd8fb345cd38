package com.welvilio.sdk.agent.d.a;

import android.os.Handler;
import android.os.Message;

/** Handler and thread hooks: a/b bracket handleMessage, c/d send a message, e starts a thread. */
public final class c_2 {

    private c_2() {
    }

    public static void a(Handler handler, Message msg) {
        ApmRecorder.begin("handler.dispatch", handler.getClass().getName() + " what=" + msg.what);
    }

    public static void b() {
        ApmRecorder.end("handler.dispatch", null);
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
