package com.welvilio.sdk.agent.d.a;

import android.app.Activity;

/**
 * Activity and fragment lifecycle hooks. Each pair brackets the super call: the first begins
 * the trace, the second records its duration. Activities pass their class name; fragments pass
 * their activity and themselves.
 */
public final class a_2 {

    private a_2() {
    }

    // Activity: w/j onCreate, o/i onStart, q/h onResume, p/f onPause, n/g onRestart.
    public static void w(String activity) {
        ApmRecorder.begin("activity.onCreate", activity);
    }

    public static void j(String activity) {
        ApmRecorder.end("activity.onCreate", activity);
    }

    public static void o(String activity) {
        ApmRecorder.begin("activity.onStart", activity);
    }

    public static void i(String activity) {
        ApmRecorder.end("activity.onStart", activity);
    }

    public static void q(String activity) {
        ApmRecorder.begin("activity.onResume", activity);
    }

    public static void h(String activity) {
        ApmRecorder.end("activity.onResume", activity);
    }

    public static void p(String activity) {
        ApmRecorder.begin("activity.onPause", activity);
    }

    public static void f(String activity) {
        ApmRecorder.end("activity.onPause", activity);
    }

    public static void n(String activity) {
        ApmRecorder.begin("activity.onRestart", activity);
    }

    public static void g(String activity) {
        ApmRecorder.end("activity.onRestart", activity);
    }

    /** After finish(). */
    public static void m(String activity) {
        ApmRecorder.mark("activity.finish", activity);
    }

    /** After onStop(); the site passes no name. */
    public static void z() {
        ApmRecorder.mark("activity.onStop", null);
    }

    // Fragment: r/a onCreate, x/k onCreateView, v/e onStart, u/d onResume, t/c onPause,
    // s/b onHiddenChanged, y/l setUserVisibleHint.
    public static void r(Activity activity, Object fragment) {
        ApmRecorder.begin("fragment.onCreate", name(fragment));
    }

    public static void a(Activity activity, Object fragment) {
        ApmRecorder.end("fragment.onCreate", name(fragment));
    }

    public static void x(String fragment) {
        ApmRecorder.begin("fragment.onCreateView", fragment);
    }

    public static void k(String fragment) {
        ApmRecorder.end("fragment.onCreateView", fragment);
    }

    public static void v(Activity activity, Object fragment) {
        ApmRecorder.begin("fragment.onStart", name(fragment));
    }

    public static void e(Activity activity, Object fragment) {
        ApmRecorder.end("fragment.onStart", name(fragment));
    }

    public static void u(Activity activity, Object fragment) {
        ApmRecorder.begin("fragment.onResume", name(fragment));
    }

    public static void d(Activity activity, Object fragment) {
        ApmRecorder.end("fragment.onResume", name(fragment));
    }

    public static void t(Activity activity, Object fragment) {
        ApmRecorder.begin("fragment.onPause", name(fragment));
    }

    public static void c(Activity activity, Object fragment) {
        ApmRecorder.end("fragment.onPause", name(fragment));
    }

    public static void s(Activity activity, Object fragment, boolean hidden) {
        ApmRecorder.begin(hidden ? "fragment.hide" : "fragment.show", name(fragment));
    }

    public static void b(Activity activity, Object fragment, boolean hidden) {
        ApmRecorder.end(hidden ? "fragment.hide" : "fragment.show", name(fragment));
    }

    public static void y(Activity activity, Object fragment, boolean visible) {
        ApmRecorder.begin(visible ? "fragment.visible" : "fragment.invisible", name(fragment));
    }

    public static void l(Activity activity, Object fragment, boolean visible) {
        ApmRecorder.end(visible ? "fragment.visible" : "fragment.invisible", name(fragment));
    }

    private static String name(Object fragment) {
        return fragment.getClass().getName();
    }
}
