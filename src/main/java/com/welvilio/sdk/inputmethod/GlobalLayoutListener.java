/*
 * Layout listener that forwards each global layout pass of the observed view tree to the static
 * SessionReplayManager.captureWhenLaidOut, passing its owner.
 */
package com.welvilio.sdk.inputmethod;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private SessionReplayManager owner;

    GlobalLayoutListener(SessionReplayManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        SessionReplayManager.captureWhenLaidOut(owner);
    }
}
