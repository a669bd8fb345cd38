package com.welvilio.sdk.custom;

import com.welvilio.sdk.lifecycle.MethodEvent;

/** A method the app marks to be traced itself. */
public class CustomEvent extends MethodEvent {

    public CustomEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
