package com.welvilio.sdk.agent.d.a;

import android.app.Application;
import android.content.Context;

import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.launch.LaunchEvent;
import com.welvilio.sdk.launch.LaunchService;
import com.welvilio.sdk.util.TimeUtils;

/**
 * App start hooks: a/b bracket attachBaseContext, c/d bracket onCreate of the application
 * class. They report the start to the launch service; once the base context is attached (b),
 * the agent starts.
 */
public final class b {

    private static Application app;

    private b() {
    }

    public static void a(Application app, Context base) {
        b.app = app;
        report(app.getClass().getName(), "attachBaseContext", 0);
    }

    public static void b() {
        report(app == null ? null : app.getClass().getName(), "attachBaseContext", 1);
        if (app != null) {
            AgentCore.start(app);
        }
    }

    public static void c(String app) {
        report(app, "onCreate", 0);
    }

    public static void d(String app) {
        report(app, "onCreate", 1);
    }

    private static void report(String app, String method, int phase) {
        LaunchService.getInstance().onLaunchEvent(new LaunchEvent(app, method, phase, TimeUtils.elapsedTime(), TimeUtils.currentTime()));
    }
}
