package com.welvilio.sdk.launch;

import com.welvilio.sdk.lifecycle.WebViewEvent2;

/** A page starting to load its content while the app launches. */
public class ViewLoadEvent extends WebViewEvent2 {

    public ViewLoadEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
