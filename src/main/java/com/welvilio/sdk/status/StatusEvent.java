package com.welvilio.sdk.status;

import com.welvilio.sdk.lifecycle.MethodEvent;

/** A change of a page's status while it loads. */
public class StatusEvent extends MethodEvent {

    public StatusEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
