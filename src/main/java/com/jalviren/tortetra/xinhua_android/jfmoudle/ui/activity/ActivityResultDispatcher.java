/*
 * Process-wide singleton that forwards a code to a single registered listener. Setting a listener
 * replaces the previous one, and a dispatch made while no listener is set is dropped.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity;

public class ActivityResultDispatcher {

    public static ActivityResultDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    public interface ResultListener {
        void onResult(int requestCode);
    }

    private ActivityResultDispatcher() {

    }

    private static class DispatcherHolder {
        private static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();
    }

    private ResultListener listener;

    public void dispatchResult(int resultCode) {
        if (listener != null) {
            listener.onResult(resultCode);
        }
    }

    /**
     * Passing null unregisters.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
