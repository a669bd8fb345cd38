package com.welvilio.sdk.agent.d.a;

import android.view.View;

/**
 * Click hooks: h at the start of onClick begins a trace of the view for its owner (a class or
 * the listener object), g at its end records the click's duration.
 */
public final class n {

    private n() {
    }

    public static void h(View view, Object owner) {
        String cls = owner instanceof Class ? ((Class<?>) owner).getName() : owner.getClass().getName();
        ApmRecorder.begin("click", cls + "#" + ApmRecorder.resName(view.getResources(), view.getId()));
    }

    public static void g() {
        ApmRecorder.end("click", null);
    }
}
