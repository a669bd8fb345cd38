package com.welvilio.sdk.status;

import com.welvilio.sdk.lifecycle.WebViewEvent2;

/** A change of a page's status while it loads. */
public class StatusEvent extends WebViewEvent2 {

    public StatusEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
