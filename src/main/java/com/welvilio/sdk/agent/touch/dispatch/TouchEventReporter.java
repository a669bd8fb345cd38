/*
 * Passes each MotionEvent it receives straight to onTouchEvent on the SessionReplayManager
 * singleton, adding no filtering of its own.
 */
package com.welvilio.sdk.agent.touch.dispatch;

import android.view.MotionEvent;

import com.welvilio.sdk.inputmethod.SessionReplayManager;

public final class TouchEventReporter implements TouchListener {
    @Override
    public final void onTouchEvent(MotionEvent event) {
        SessionReplayManager.getInstance().onTouchEvent(event);
    }
}
