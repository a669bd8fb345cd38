package com.welvilio.sdk.agent.d.a;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

/**
 * App start hooks: a/b bracket attachBaseContext, c/d bracket onCreate of the application
 * class; d also records the whole start, from attach (or onCreate when not attached) to the
 * end of onCreate.
 */
public final class b {

    private static long startMs = -1;

    private b() {
    }

    public static void a(Application app, Context base) {
        startMs = SystemClock.uptimeMillis();
        ApmRecorder.begin("app.attach", app.getClass().getName());
    }

    public static void b() {
        ApmRecorder.end("app.attach", null);
    }

    public static void c(String app) {
        if (startMs < 0) {
            startMs = SystemClock.uptimeMillis();
        }
        ApmRecorder.begin("app.onCreate", app);
    }

    public static void d(String app) {
        ApmRecorder.end("app.onCreate", app);
        if (startMs >= 0) {
            ApmRecorder.since("app.start", app, startMs);
            startMs = -1;
        }
    }
}
