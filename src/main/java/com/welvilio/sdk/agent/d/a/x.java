package com.welvilio.sdk.agent.d.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** LayoutInflater hooks (inflate, traced per layout) and Context.getSharedPreferences. */
public final class x {

    private x() {
    }

    public static View h(LayoutInflater inflater, int layout, ViewGroup root) {
        return i(inflater, layout, root, root != null);
    }

    public static View i(LayoutInflater inflater, int layout, ViewGroup root, boolean attach) {
        Trace.dispatch(Trace.begin(Trace.INFLATE, "inflate " + Trace.resName(inflater.getContext().getResources(), layout)));
        View view = inflater.inflate(layout, root, attach);
        Trace.end(Trace.INFLATE);
        return view;
    }

    public static SharedPreferences f(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
