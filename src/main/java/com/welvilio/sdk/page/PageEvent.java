package com.welvilio.sdk.page;

import com.welvilio.sdk.lifecycle.WebViewEvent2;

/** A lifecycle call of a page that is neither activity nor fragment (a web or React Native page). */
public class PageEvent extends WebViewEvent2 {

    public PageEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
