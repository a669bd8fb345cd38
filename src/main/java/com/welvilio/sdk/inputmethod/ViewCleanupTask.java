/*
 * Cleanup step that clears the manager's static callbacks, detaches the owner's layout listener
 * from the pending activity's decor view if that activity is still alive, drops the pending
 * reference, and clears the scroll view tracker.
 */
package com.welvilio.sdk.inputmethod;

import android.app.Activity;

import com.welvilio.sdk.task.ScrollViewTracker;

final class ViewCleanupTask implements Runnable {
    private SessionReplayManager owner;

    ViewCleanupTask(SessionReplayManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SessionReplayManager.clearCallbacks();

        if (owner.pendingActivity != null) {
            Activity activity = owner.pendingActivity.get();
            if (activity != null) {
                activity
                    .getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(owner.layoutListener);
            }

            // Cleared even when the activity was already collected, so a later run skips the
            // removal step.
            owner.pendingActivity = null;
        }
        // 读取单例以确保InputTracker已初始化
        InputTracker inputTracker = InputTracker.InstanceHolder.instance;

        ScrollViewTracker.getInstance().clear();
    }
}
