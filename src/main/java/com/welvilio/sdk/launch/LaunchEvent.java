package com.welvilio.sdk.launch;

import com.welvilio.sdk.lifecycle.WebViewEvent2;

/** The application class's start calls (attachBaseContext, onCreate). */
public class LaunchEvent extends WebViewEvent2 {

    public LaunchEvent(String app, String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
        activityName = app;
    }
}
