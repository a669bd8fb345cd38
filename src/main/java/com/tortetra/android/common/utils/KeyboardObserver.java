/*
 * Detects the soft keyboard opening and closing by checking the activity window's visible height
 * on each global layout pass. One observer is held in static state for one activity.
 * setKeyboardListener builds an observer for a new activity, or only swaps the shared listener for
 * the same activity. Each layout compares the visible height with a stored baseline and reports
 * large drops as shown and large rises as hidden. On Android 10 and later, the observer removes
 * its layout listener and clears the static state when its activity is destroyed.
 */
package com.tortetra.android.common.utils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardObserver {
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private static Activity activity;
    private static KeyboardObserver instance;
    /**
     * The listener is static, so each setKeyboardListener call replaces it, and a null listener
     * silences the callbacks.
     */
    private static KeyboardListener listener;
    /**
     * Baseline visible height in pixels. 0 means nothing has been measured yet, and the baseline
     * only moves when a change beyond the threshold is reported.
     */
    int lastVisibleHeight;


    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    public static void setKeyboardListener(Activity act, KeyboardListener listener) {
        // A new observer is built when none exists or a different activity is passed. Otherwise
        // the existing one just receives the new listener.
        if (instance == null || KeyboardObserver.activity != act) {
            activity = null;
            instance = new KeyboardObserver(act);
        }

        instance.assignListener(listener);
    }

    private void assignListener(KeyboardListener listenerIn) {
        listener = listenerIn;
    }

    public KeyboardObserver(Activity act) {
        activity = act;
        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so on older
        // releases nothing in this class removes the layout listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            act.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Released at destroy: until then a repeated setKeyboardListener call on this
                    // activity only swaps the listener, so no second layout listener is added.
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    KeyboardObserver.activity = null;
                    KeyboardObserver.instance = null;
                }
            });
        }

        // The decor view and the listener are kept in fields so the destroy callback can remove
        // that same listener.
        decorView = act.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        System.out.println("" + visibleHeight);
                        // The first layout only records the baseline and fires no callback.
                        if (lastVisibleHeight == 0) {
                            lastVisibleHeight = visibleHeight;
                            return;
                        }

                        if (lastVisibleHeight == visibleHeight) {
                            return;

                        }
                        // Changes of 200 px or less are ignored and keep the baseline, so small
                        // shifts add up. With baseline 2000, heights 1900 and then 1750 give no
                        // call, then onKeyboardShown(250).
                        short offset = 200;
                        // A drop of 2000 to 1200 calls onKeyboardShown(800), and 1200 becomes the
                        // new baseline.
                        if ((lastVisibleHeight - visibleHeight) > offset) {
                            if (listener != null) {
                                listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                            return;
                        }

                        // A rise from 1200 back to 2000 calls onKeyboardHidden(800) and sets the
                        // baseline to 2000 again.
                        if ((visibleHeight - lastVisibleHeight) > offset) {
                            if (listener != null) {
                                listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                            return;
                        }

                    }
                });
    }
}
