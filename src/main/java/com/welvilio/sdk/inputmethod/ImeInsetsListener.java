/*
 * Turns input-method perceptibility callbacks into keyboard events for SessionReplayManager.
 * onPerceptible reads the current activity's window insets and, on API 30 and later, reports
 * either a keyboard area or a hidden keyboard. onImperceptible reports the keyboard hidden against
 * the activity's content root. Any throwable raised in onPerceptible is logged instead of being
 * propagated.
 */
package com.welvilio.sdk.inputmethod;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.welvilio.sdk.lifecycle.ActivityLifecycleDispatcher;
import com.welvilio.sdk.logging.LoggerFactory;

import java.lang.ref.WeakReference;

public final class ImeInsetsListener implements InputMethodMonitor.StateListener {
    /**
     * Returns the activity's android.R.id.content view, or null for a null activity.
     */
    private static ViewGroup findContentRoot(Activity activity) {
        if (activity != null) {
            return activity.findViewById(android.R.id.content);
        }
        return null;
    }

    @Override
    public final void onPerceptible() {
        try {
            WeakReference<Activity> reference =
                    ActivityLifecycleDispatcher.getInstance().getCurrentActivity();
            // The weak reference is cleared once the activity is collected, so both the reference
            // and its target are checked.
            if (reference != null && reference.get() != null) {
                Activity activity = reference.get();
                ViewGroup contentRoot = findContentRoot(activity);
                if (activity == null) {
                    return;
                }
                View topView = activity.getWindow().getDecorView();
                // WindowInsets.Type and isVisible exist only from API 30, so nothing is reported
                // on older devices.
                if (contentRoot != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    boolean visible = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            && topView != null) {
                        WindowInsets insets = topView.getRootWindowInsets();
                        if (insets != null) {
                            visible = insets.isVisible(WindowInsets.Type.ime());
                        }
                    }
                    if (visible) {
                        Insets inset = null;
                        // The IME inset comes from the content root's root insets, while
                        // visibility was read from the decor view.
                        WindowInsets rootInsets = contentRoot.getRootWindowInsets();
                        if (rootInsets != null) {
                            inset = rootInsets.getInsets(WindowInsets.Type.ime());
                        }
                        if (inset != null) {
                            // The keyboard top is the display height minus the IME bottom inset.
                            // With heightPixels 2400 and inset.bottom 900, top is 1500 and
                            // onKeyboardShown gets 0, 1500, the decor width and 900. Math.max
                            // keeps top at 0 if the inset is larger than the height.
                            int top = contentRoot.getContext()
                                    .getResources().getDisplayMetrics().heightPixels - inset.bottom;
                            SessionReplayManager.getInstance().onKeyboardShown(0,
                                    Math.max(top, 0), topView.getWidth(), inset.bottom, topView);
                        }
                    } else {
                        SessionReplayManager.getInstance().onKeyboardHidden(topView);
                    }
                }
            }
        } catch (Throwable throwable) {
            LoggerFactory.getLogger().error("BrInputMethodListener-", throwable);
        }
    }

    @Override
    public final void onImperceptible() {
        Activity activity = ActivityLifecycleDispatcher.getInstance().getCurrentActivity().get();
        ViewGroup root = findContentRoot(activity);
        SessionReplayManager.getInstance().onKeyboardHidden(root);
    }
}
