package com.welvilio.sdk.launch;

import com.welvilio.sdk.lifecycle.MethodEvent;

/** A page starting to load its content while the app launches. */
public class ViewLoadEvent extends MethodEvent {

    public ViewLoadEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
