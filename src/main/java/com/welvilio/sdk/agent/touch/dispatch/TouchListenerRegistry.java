/*
 * Holds the listener list that WindowCallbackWrapper walks on every touch; the reference is
 * stored, not copied.
 */
package com.welvilio.sdk.agent.touch.dispatch;

import java.util.List;

public class TouchListenerRegistry {
    List<TouchListener> listeners;

    public TouchListenerRegistry(List<TouchListener> listeners) {
        this.listeners = listeners;
    }
}
