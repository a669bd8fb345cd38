package com.welvilio.sdk.agent.d.a;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.method.MethodData;

/**
 * Click hooks: h at the start of onClick reports the click of the view for its owner (a class or
 * the listener object) as a user action, g at its end ends it.
 */
public final class n {

    private n() {
    }

    public static void h(View view, Object owner) {
        MethodData click = Trace.begin(Trace.CLICK, "onClick");
        if (click == null) {
            return;
        }
        Class<?> page = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Activity activity = Trace.activityOf(view.getContext());
        click.setActivityName(activity != null ? activity.getClass().getName() : page.getName());
        click.setViewName(click.getActivityName());
        click.setPageInfo(page);
        click.setViewTag(view.getClass().getSimpleName());
        click.setClassName(view.getClass().getName());
        click.setResourceId(view.getId());
        if (view.getId() != View.NO_ID) {
            click.setStringId(Trace.resName(view.getResources(), view.getId()));
            click.setViewId(click.getStringId());
        }
        if (view instanceof TextView) {
            click.setText(String.valueOf(((TextView) view).getText()));
        }
        click.setUserTriggered(true);
        Trace.dispatch(click);
    }

    public static void g() {
        Trace.end(Trace.CLICK);
    }
}
