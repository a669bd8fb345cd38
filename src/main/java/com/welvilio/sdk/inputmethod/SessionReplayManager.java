/*
 * Collects screen, touch and keyboard events and delivers them as SessionReplayData to the
 * ReplayEventListener services held by the inherited ServiceRegistry. Adding the first service
 * subscribes the singleton to activity lifecycle events and to InputMethodMonitor, and removing
 * the last service unsubscribes it. On resume, the activity's decor view is captured, or the
 * capture waits through layoutListener until the view has a size. The window callback is also
 * wrapped so that touches reach TouchEventReporter. callbackMap records the wrapped windows so
 * that onPause and clearCallbacks can put the original callback back.
 */
package com.welvilio.sdk.inputmethod;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.welvilio.sdk.agent.business.entity.sessionreplay.Location2;
import com.welvilio.sdk.agent.business.entity.sessionreplay.Rect2;
import com.welvilio.sdk.agent.ui.view.reference.ReferenceInfo;
import com.welvilio.sdk.agent.touch.dispatch.TouchEventReporter;
import com.welvilio.sdk.agent.touch.dispatch.TouchListener;
import com.welvilio.sdk.agent.touch.dispatch.TouchListenerRegistry;
import com.welvilio.sdk.agent.touch.dispatch.WindowCallbackWrapper;
import com.welvilio.sdk.util.AppContext;
import com.welvilio.sdk.lifecycle.ActivityCallback;
import com.welvilio.sdk.lifecycle.ActivityLifecycleDispatcher;
import com.welvilio.sdk.lifecycle.ServiceRegistry;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.task.ScrollViewTracker;
import com.welvilio.sdk.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SessionReplayManager extends ServiceRegistry<SessionReplayData, ReplayEventListener> implements ActivityCallback {
    /**
     * Keys are held weakly, so windows that are no longer referenced drop out without an explicit
     * remove; each value is the WindowCallbackWrapper installed on that window.
     */
    private final static WeakHashMap<Window, Window.Callback> callbackMap = new WeakHashMap<>();
    /**
     * A single shared instance, so the same object is added in onFirstService and removed in
     * onLastService.
     */
    private final static InputMethodMonitor.StateListener imeStateListener = new ImeInsetsListener();

    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(this);
    /**
     * onCreate sets this flag and the first capture of the resumed activity clears it; its value
     * is sent as the finished flag of VIEW events from captureView.
     */
    private boolean needsRefresh;
    /**
     * Position of the last ACTION_DOWN; it is paired with the next ACTION_UP to form a SWIPE
     * event.
     */
    private Location2 lastTouchPoint;
    /**
     * Activity whose capture waits for a measured decor view, or null when no capture is pending.
     */
    WeakReference<Activity> pendingActivity;

    public static SessionReplayManager getInstance() {
        return InstanceHolder.instance;
    }

    public static void clearCallbacks() {
        if (!callbackMap.isEmpty()) {
            Iterator<Map.Entry<Window, Window.Callback>> iterator = callbackMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Window.Callback originalCallback;
                Window window = iterator.next().getKey();
                if (window != null) {
                    Window.Callback currentCallback = window.getCallback();
                    // The original callback is put back only if the window still holds a
                    // WindowCallbackWrapper with a non-null delegate; the map entry is removed in
                    // either case.
                    if (currentCallback instanceof WindowCallbackWrapper
                            && (originalCallback = ((WindowCallbackWrapper) currentCallback).getDelegate()) != null) {
                        window.setCallback(originalCallback);
                    }
                }
                iterator.remove();
            }
        }
    }

    /**
     * needsRefresh is true only between onCreate and the activity's first capture, so it marks
     * that capture.
     */
    final void captureView(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        ReferenceInfo reference = new ReferenceInfo(decorView);

        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(SessionReplayData.EventType.VIEW.getCode());
        sessionReplayData.setReference(reference);
        sessionReplayData.setScreenOrientation(activity.getWindowManager().getDefaultDisplay().getRotation());
        // If onResume follows onCreate on a view that is already laid out, this capture carries
        // true; later resumes with no new onCreate carry false.
        sessionReplayData.setFinished(needsRefresh);

        dispatchEvent(sessionReplayData);
    }

    // Captures the pending activity once its decor view has been measured.
    static void captureWhenLaidOut(SessionReplayManager manager) {
        WeakReference<Activity> reference = manager.pendingActivity;
        // With no pending activity or a cleared reference, nothing is captured and the listener
        // stays registered.
        if (reference != null && reference.get() != null) {
            Activity activity = manager.pendingActivity.get();
            View decorView = activity.getWindow().getDecorView();
            // Layout passes that happen before the decor view has a nonzero measured width and
            // height are ignored, and the listener stays attached for the next pass.
            if (decorView.getMeasuredWidth() > 0 && decorView.getMeasuredHeight() > 0) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(manager.layoutListener);
                manager.captureView(activity);
                // The flag is cleared only after captureView, so this deferred first capture still
                // carries true.
                manager.needsRefresh = false;
            }
        }
    }

    private void dispatchEvent(SessionReplayData sessionReplayData) {
        // Services are iterated under the inherited read lock, so each onEvent call runs while
        // that lock is held.
        lock.readLock().lock();
        try {
            for (ReplayEventListener service : services) {
                service.onEvent(sessionReplayData);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public final void onActivityEvent(String stage, Activity activity, Bundle savedInstanceState) {
        // Stages other than onResume, onCreate and onPause are ignored.
        switch (stage) {
            case "onResume":
                onActivityResumed(activity);
                break;
            case "onCreate":
                // Marks the next capture as the first one and sends a KEYBOARD_CLEAN event that
                // has no other fields set.
                needsRefresh = true;
                SessionReplayData sessionReplayData = new SessionReplayData();
                sessionReplayData.setEventType(SessionReplayData.EventType.KEYBOARD_CLEAN.getCode());
                dispatchEvent(sessionReplayData);
                break;
            case "onPause":
                Window w = activity.getWindow();
                // Only windows wrapped in onActivityResumed are restored here; removing the entry
                // lets a later resume wrap the window again.
                if (callbackMap.containsKey(w)) {
                    Window.Callback wrapperCallback = w.getCallback();
                    if (wrapperCallback instanceof WindowCallbackWrapper) {
                        Window.Callback originalCallback = ((WindowCallbackWrapper) wrapperCallback).getDelegate();
                        if (originalCallback != null) {
                            w.setCallback(originalCallback);
                        }
                    }
                    callbackMap.remove(w);
                }
                break;
        }
    }

    @Override
    protected final void onFirstService() {
        super.onFirstService();
        // The activity that is already current, if it is still alive, goes to an ActivityRunnable
        // posted on the app handler.
        ActivityLifecycleDispatcher.getInstance().registerCallback(this);
        WeakReference<Activity> ref = ActivityLifecycleDispatcher.getInstance().getCurrentActivity();
        if (ref != null && ref.get() != null) {
            AppContext.getHandler().post(new ActivityRunnable(this, ref));
        }
        InputMethodMonitor.getInstance().addObserver(imeStateListener);
        LoggerFactory.getLogger().info("SessionReplayEngine engine is start.");
    }

    @Override
    protected final void onLastService() {
        super.onLastService();
        ActivityLifecycleDispatcher.getInstance().unregisterCallback(this);
        AppContext.getHandler().post(new ViewCleanupTask(this));
        InputMethodMonitor.getInstance().removeObserver(imeStateListener);
        LoggerFactory.getLogger().info("SessionReplayEngine engine is stop.");
    }

    public final void onKeyboardShown(int left, int top, int right, int bottom, View view) {
        try {
            SessionReplayData sessionReplayData = new SessionReplayData();
            sessionReplayData.setEventType(SessionReplayData.EventType.KEYBOARD_SHOWN.getCode());
            // The rectangle's left edge is fixed at 0.0 and its bottom takes the inset height
            // passed as bottom, so a top of 1500 and an inset of 900 give (0, 1500, right, 900).
            sessionReplayData.setKeyboardArea(new Rect2(0.0F, top, right, bottom));
            sessionReplayData.setReference(new ReferenceInfo(view));
            dispatchEvent(sessionReplayData);
        } catch (Throwable throwable) {
            LoggerFactory.getLogger().error("BrInputMethodListener-", throwable);
        }
    }

    public final void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        // Capture waits only when both sizes are zero: a 0 by 0 decor view registers
        // layoutListener and becomes pendingActivity, while a 1080 by 0 view is captured at once.
        if (height == 0 && width == 0) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            this.pendingActivity = new WeakReference<>(activity);
        } else {
            this.pendingActivity = null;
            captureView(activity);
        }

        // Each window is wrapped once. The wrapper keeps the previous callback as its delegate and
        // sends touches to a TouchEventReporter through a TouchListenerRegistry.
        if (!callbackMap.containsKey(activity.getWindow())) {
            Window w = activity.getWindow();
            Window.Callback callback = w.getCallback();
            List<TouchListener> touchListeners = new ArrayList<>();
            touchListeners.add(new TouchEventReporter());
            WindowCallbackWrapper wrapper = new WindowCallbackWrapper(callback, new TouchListenerRegistry(touchListeners));
            w.setCallback(wrapper);
            callbackMap.put(w, wrapper);
        }
        if (activity != null) {
            ViewGroup contentRoot = null;
            if (activity != null) {
                contentRoot = activity.findViewById(android.R.id.content);
            }
            if (activity.getWindow() != null) {
                InputTracker.getInstance();
                // The content root and the decor view are registered with ScrollViewTracker on
                // every resume.
                ScrollViewTracker.getInstance().register(contentRoot, activity.getWindow().getDecorView());
            }
        }
        // If the capture already ran above, the first-capture flag is cleared here; a deferred
        // capture clears it in captureWhenLaidOut instead.
        if (this.pendingActivity == null) {
            needsRefresh = false;
        }
    }

    public void onTouchEvent(MotionEvent event) {
        // ACTION_MOVE events are dropped, so a swipe is recorded only from its down point and its
        // up point.
        if (event != null && event.getAction() != MotionEvent.ACTION_MOVE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchPoint = new Location2(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP && lastTouchPoint != null) {
                SessionReplayData sessionReplayData = new SessionReplayData();
                sessionReplayData.setEventType(SessionReplayData.EventType.SWIPE.getCode());
                List<Location2> locations = new ArrayList<>();
                locations.add(lastTouchPoint);
                locations.add(new Location2(event.getX(), event.getY()));
                sessionReplayData.setLocations(locations);
                // The duration is the current time minus the down point's timestamp, multiplied by
                // 1000.
                long duration = (TimeUtils.currentTime() - lastTouchPoint.getTimestamp()) * 1000L;
                sessionReplayData.setMoveDuration(duration);
                dispatchEvent(sessionReplayData);
            }
        }
    }

    public final void onKeyboardHidden(View view) {
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(SessionReplayData.EventType.KEYBOARD_HIDDEN.getCode());
        sessionReplayData.setReference(new ReferenceInfo(view));
        dispatchEvent(sessionReplayData);
    }

    public void captureViewTree(View view) {
        // A null view is ignored. Unlike captureView, this VIEW event sets no screen orientation
        // and no finished flag.
        if (view == null) {
            return;
        }
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(SessionReplayData.EventType.VIEW.getCode());
        sessionReplayData.setReference(new ReferenceInfo(view));
        dispatchEvent(sessionReplayData);
    }

    static final class InstanceHolder {
        private final static SessionReplayManager instance = new SessionReplayManager();
    }
}
