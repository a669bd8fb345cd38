package com.welvilio.sdk.render;

import com.welvilio.sdk.lifecycle.MethodEvent;

/** A render pass of a page's window. */
public class RenderEvent extends MethodEvent {

    public RenderEvent(String methodName, int phase, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
    }
}
