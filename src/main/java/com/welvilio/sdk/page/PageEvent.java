package com.welvilio.sdk.page;

import com.welvilio.sdk.lifecycle.MethodEvent;

/** A lifecycle call of a page that is neither activity nor fragment (a web or React Native page). */
public class PageEvent extends MethodEvent {

    public PageEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
