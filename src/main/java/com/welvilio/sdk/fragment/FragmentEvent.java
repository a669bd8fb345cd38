package com.welvilio.sdk.fragment;

import com.welvilio.sdk.lifecycle.LifecycleEvent;

/** A lifecycle call of a fragment; state 0 when the call ends with the fragment shown. */
public class FragmentEvent extends LifecycleEvent {

    public FragmentEvent(String activity, String fragment, String methodName, int phase, int state, long time, long timeStamp) {
        super(TYPE_FRAGMENT, fragment, methodName, phase, state, time, timeStamp);
        activityName = activity;
    }
}
