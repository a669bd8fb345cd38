package com.welvilio.sdk.viewevent;

import com.welvilio.sdk.lifecycle.MethodEvent;

/** A lifecycle call of a page's view, as the page load filter reads it. */
public class ViewEvent extends MethodEvent {

    public static final String START_METHOD = "onCreate";
    public static final String RESTART_METHOD = "onRestart";
    public static final String RESUME_METHOD = "onResume";

    public ViewEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
