package com.tortetra.android.common;

/**
 * The second registry the modules use; what is registered here lands in AppContext's slots, so
 * callers of either see the same services.
 */
public class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void register(Object module) {
        AppContext.getInstance().register(module);
    }
}
