/*
 * Runnable that, when run, hands the activity behind a weak reference to the owner's
 * onActivityResumed.
 */
package com.welvilio.sdk.inputmethod;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class ActivityRunnable implements Runnable {
    private WeakReference activityRef;
    private SessionReplayManager owner;

    ActivityRunnable(SessionReplayManager owner, WeakReference activityRef) {
        this.owner = owner;
        this.activityRef = activityRef;
    }

    @Override
    public final void run() {
        // get() returns null once the activity has been collected, and that null is passed on
        // unchanged.
        owner.onActivityResumed((Activity) activityRef.get());
    }
}
