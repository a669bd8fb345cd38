/*
 * Callback that WindowCallbackWrapper invokes with each touch event before normal dispatch.
 */
package com.welvilio.sdk.agent.touch.dispatch;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchEvent(MotionEvent event);

}
