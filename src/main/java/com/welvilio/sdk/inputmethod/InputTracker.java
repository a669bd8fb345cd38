/*
 * Lazily created singleton with no state; the holder class defers construction until getInstance
 * is first called.
 */
package com.welvilio.sdk.inputmethod;

public final class InputTracker {

    static final class InstanceHolder {
        static final InputTracker instance = new InputTracker();
    }

    public static InputTracker getInstance() {
        return InstanceHolder.instance;
    }
}
