package com.welvilio.sdk.lifecycle;

/** Hears the lifecycle calls of the app's pages. */
public interface LifecycleListener {
    void onLifecycleEvent(LifecycleEvent event);
}
