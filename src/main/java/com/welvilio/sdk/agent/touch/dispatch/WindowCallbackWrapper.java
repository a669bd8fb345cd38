/*
 * Wraps a window's existing Window.Callback so touch events can be observed without changing how
 * the window handles them. dispatchTouchEvent first hands the MotionEvent to each TouchListener in
 * the shared TouchListenerRegistry list, then passes it to the delegate and returns the delegate's
 * answer. Every other callback goes to the delegate with the same arguments, and its result comes
 * back as is. The registry's list is read again on each touch, so a listener added to it later is
 * seen by the next event.
 */
package com.welvilio.sdk.agent.touch.dispatch;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class WindowCallbackWrapper implements Window.Callback {
    /**
     * The callback that was on the window before; it gets every call and decides every return
     * value.
     */
    private final Window.Callback delegate;
    /**
     * Read on each touch rather than at construction; it and its listener list must be non-null by
     * the first touch.
     */
    private final TouchListenerRegistry dispatcher;

    /**
     * Neither argument is checked, so a null delegate fails only on the first forwarded call.
     */
    public WindowCallbackWrapper(Window.Callback delegate, TouchListenerRegistry dispatcher) {
        this.delegate = delegate;
        this.dispatcher = dispatcher;
    }

    /**
     * Gives callers the wrapped callback directly, without going through this wrapper.
     */
    public Window.Callback getDelegate() {
        return delegate;
    }

    /**
     * Generic motion events such as mouse hover go straight through; listeners see only what
     * arrives via dispatchTouchEvent.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return this.delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return this.delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.delegate.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Listeners get the same MotionEvent object the delegate gets next, so a listener that
     * recycles or alters it changes what the window receives.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Listeners run in list order, and an exception from any of them escapes before the
        // delegate runs, so the window would not get that touch.
        for (TouchListener touchListener : dispatcher.listeners) {
            touchListener.onTouchEvent(event);
        }
        // The result is the delegate's alone; listeners can neither consume nor block the event.
        return this.delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return this.delegate.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        this.delegate.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        this.delegate.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        this.delegate.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        this.delegate.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return this.delegate.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        this.delegate.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return this.delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        this.delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        this.delegate.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> dataList, Menu menu, int deviceId) {
        this.delegate.onProvideKeyboardShortcuts(dataList, menu, deviceId);
    }

    @Override
    public boolean onSearchRequested() {
        return this.delegate.onSearchRequested();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        this.delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return this.delegate.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.delegate.onWindowStartingActionMode(callback, type);
    }

}
