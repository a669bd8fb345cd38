package com.welvilio.sdk.activity;

import com.welvilio.sdk.lifecycle.LifecycleEvent;

/** A lifecycle call of an activity. */
public class ActivityEvent extends LifecycleEvent {

    public static final String ON_CREATE = "onCreate";
    public static final String ON_RESTART = "onRestart";
    public static final String ON_RESUME = "onResume";

    public ActivityEvent(String activity, String methodName, int phase, long time, long timeStamp) {
        super(TYPE_ACTIVITY, activity, methodName, phase, 1, time, timeStamp);
    }
}
