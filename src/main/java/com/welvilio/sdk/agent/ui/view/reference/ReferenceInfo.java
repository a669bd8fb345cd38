package com.welvilio.sdk.agent.ui.view.reference;

import android.view.View;

import java.lang.ref.WeakReference;

/** The view a session replay event is about, held weakly. */
public class ReferenceInfo {

    private final WeakReference<View> view;

    public ReferenceInfo(View view) {
        this.view = new WeakReference<>(view);
    }

    public View getView() {
        return view.get();
    }

    @Override
    public String toString() {
        View v = view.get();
        return "ReferenceInfo{" + (v == null ? null : v.getClass().getSimpleName()) + '}';
    }
}
