/*
 * Hooks the input_method system service through a ServiceProxy and turns its perceptible reports
 * into StateListener callbacks. InputMethodHandler forwards proxied calls to handleInvocation,
 * which keeps only the two report methods and calls notifyPerceptible or notifyImperceptible.
 * Those methods fan out to the observers inherited from SystemServiceHook.
 */
package com.welvilio.sdk.inputmethod;

import com.welvilio.sdk.hook.ServiceProxy;
import com.welvilio.sdk.hook.SystemServiceHook;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InputMethodMonitor extends SystemServiceHook {

    static final class InstanceHolder {

        private static final InputMethodMonitor instance = new InputMethodMonitor();
    }

    private static final AtomicBoolean perceptible = new AtomicBoolean(false);

    /**
     * Holds the last perceptible value seen, or null when there is no baseline; handleInvocation
     * resets it to null after each change it reports.
     */
    private static AtomicBoolean perceptibleState = null;

    public interface StateListener extends SystemServiceHook.Observer {

        void onPerceptible();

        void onImperceptible();
    }

    public static InputMethodMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public InputMethodMonitor() {
        InputMethodHandler inputMethodHandler = new InputMethodHandler(this);
        serviceProxy = new ServiceProxy(
                "input_method",
                "com.android.internal.view.IInputMethodManager",
                inputMethodHandler);
    }

    private void notifyPerceptible() {
        perceptible.set(true);
        // Only observers that implement StateListener are notified; other observer types in the
        // shared list are skipped.
        for (SystemServiceHook.Observer observer : observers) {
            if (observer instanceof StateListener) {
                ((StateListener) observer).onPerceptible();
            }
        }
    }

    private void notifyImperceptible() {
        perceptible.set(false);
        for (SystemServiceHook.Observer observer : observers) {
            if (observer instanceof StateListener) {
                ((StateListener) observer).onImperceptible();
            }
        }
    }

    // Watches the perceptible reports sent to the input method manager service.
    protected final void handleInvocation(Method method, Object[] args) {
        try {
            String methodName = method.getName();
            // A call counts only if both its first and its second argument are non-null; the
            // second argument is read as the Boolean perceptible flag, and any exception in this
            // method is swallowed.
            if (("reportPerceptibleAsync".equals(methodName) || "reportPerceptible".equals(methodName)) && args[0] != null && args.length > 1 && args[1] != null) {
                AtomicBoolean state = perceptibleState;
                // With no baseline, the value is stored and only true is reported. A change
                // against a stored baseline is reported either way and clears the baseline, and a
                // repeated value is ignored. So the reports true, false, true produce perceptible,
                // imperceptible, perceptible.
                if (state == null) {
                    perceptibleState = new AtomicBoolean((Boolean) args[1]);
                    if ((Boolean) args[1]) {
                        notifyPerceptible();
                    }
                } else if (state.get() != ((Boolean) args[1])) {
                    perceptibleState = null;
                    if ((Boolean) args[1]) {
                        notifyPerceptible();
                    } else {
                        notifyImperceptible();
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
