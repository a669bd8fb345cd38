package com.welvilio.sdk.launch;

import com.welvilio.sdk.lifecycle.MethodEvent;

/** The application class's start calls (attachBaseContext, onCreate). */
public class LaunchEvent extends MethodEvent {

    public LaunchEvent(String app, String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
        activityName = app;
    }
}
