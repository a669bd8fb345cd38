package com.welvilio.sdk.agent.d.a;

import android.app.Activity;

import com.welvilio.sdk.activity.ActivityEvent;
import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.fragment.FragmentEvent;
import com.welvilio.sdk.lifecycle.LifecycleMonitor;
import com.welvilio.sdk.util.TimeUtils;

/**
 * Activity and fragment lifecycle hooks. Each pair brackets the super call: the first reports
 * the call's begin, the second its end, to the agent's lifecycle monitor. Activities pass their
 * class name; fragments pass their activity and themselves. A fragment call that ends with the
 * fragment shown (resumed, no longer hidden, visible to the user) has state 0.
 */
public final class a_2 {

    private a_2() {
    }

    // Activity: w/j onCreate, o/i onStart, q/h onResume, p/f onPause, n/g onRestart.
    public static void w(String activity) {
        activity(activity, "onCreate", 0);
    }

    public static void j(String activity) {
        activity(activity, "onCreate", 1);
    }

    public static void o(String activity) {
        activity(activity, "onStart", 0);
    }

    public static void i(String activity) {
        activity(activity, "onStart", 1);
    }

    public static void q(String activity) {
        activity(activity, "onResume", 0);
    }

    public static void h(String activity) {
        activity(activity, "onResume", 1);
    }

    public static void p(String activity) {
        activity(activity, "onPause", 0);
    }

    public static void f(String activity) {
        activity(activity, "onPause", 1);
    }

    public static void n(String activity) {
        activity(activity, "onRestart", 0);
    }

    public static void g(String activity) {
        activity(activity, "onRestart", 1);
    }

    /** After finish(). */
    public static void m(String activity) {
        activity(activity, "finish", 1);
    }

    /** After onStop(); the site passes no name. */
    public static void z() {
        activity(null, "onStop", 1);
    }

    // Fragment: r/a onCreate, x/k onCreateView, v/e onStart, u/d onResume, t/c onPause,
    // s/b onHiddenChanged, y/l setUserVisibleHint.
    public static void r(Activity activity, Object fragment) {
        fragment(activity, name(fragment), "onCreate", 0, 1);
    }

    public static void a(Activity activity, Object fragment) {
        fragment(activity, name(fragment), "onCreate", 1, 1);
    }

    public static void x(String fragment) {
        fragment(null, fragment, "onCreateView", 0, 1);
    }

    public static void k(String fragment) {
        fragment(null, fragment, "onCreateView", 1, 1);
    }

    public static void v(Activity activity, Object fragment) {
        fragment(activity, name(fragment), "onStart", 0, 1);
    }

    public static void e(Activity activity, Object fragment) {
        fragment(activity, name(fragment), "onStart", 1, 1);
    }

    public static void u(Activity activity, Object fragment) {
        fragment(activity, name(fragment), "onResume", 0, 1);
    }

    public static void d(Activity activity, Object fragment) {
        fragment(activity, name(fragment), "onResume", 1, 0);
    }

    public static void t(Activity activity, Object fragment) {
        fragment(activity, name(fragment), "onPause", 0, 1);
    }

    public static void c(Activity activity, Object fragment) {
        fragment(activity, name(fragment), "onPause", 1, 1);
    }

    public static void s(Activity activity, Object fragment, boolean hidden) {
        fragment(activity, name(fragment), "onHiddenChanged", 0, 1);
    }

    public static void b(Activity activity, Object fragment, boolean hidden) {
        fragment(activity, name(fragment), "onHiddenChanged", 1, hidden ? 1 : 0);
    }

    public static void y(Activity activity, Object fragment, boolean visible) {
        fragment(activity, name(fragment), "setUserVisibleHint", 0, 1);
    }

    public static void l(Activity activity, Object fragment, boolean visible) {
        fragment(activity, name(fragment), "setUserVisibleHint", 1, visible ? 0 : 1);
    }

    private static void activity(String activity, String method, int phase) {
        if (AgentCore.get() == null) {
            return;
        }
        LifecycleMonitor.getInstance().dispatch(new ActivityEvent(activity, method, phase, TimeUtils.elapsedTime(), TimeUtils.currentTime()));
    }

    private static void fragment(Activity activity, String fragment, String method, int phase, int state) {
        if (AgentCore.get() == null) {
            return;
        }
        LifecycleMonitor.getInstance().dispatch(new FragmentEvent(activity == null ? null : activity.getClass().getName(), fragment, method, phase, state,
                TimeUtils.elapsedTime(), TimeUtils.currentTime()));
    }

    private static String name(Object fragment) {
        return fragment.getClass().getName();
    }
}
