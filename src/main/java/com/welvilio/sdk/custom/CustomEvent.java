package com.welvilio.sdk.custom;

import com.welvilio.sdk.lifecycle.WebViewEvent2;

/** A method the app marks to be traced itself. */
public class CustomEvent extends WebViewEvent2 {

    public CustomEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
