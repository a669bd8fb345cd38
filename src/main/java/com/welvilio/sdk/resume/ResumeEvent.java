package com.welvilio.sdk.resume;

import com.welvilio.sdk.lifecycle.MethodEvent;

/** A fragment becoming shown: created, or shown again after being hidden. */
public class ResumeEvent extends MethodEvent {

    public static final String START_METHOD = "onCreate";
    public static final String SHOW_METHOD = "onHiddenChanged";

    public ResumeEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
