package com.welvilio.sdk.device;

import android.content.Context;

import com.welvilio.sdk.util.AppContext;

/** Room in the app's own files folder. */
public final class DefaultStorageInfo extends StorageInfo {

    private static final DefaultStorageInfo INSTANCE = new DefaultStorageInfo();

    public static DefaultStorageInfo getInstance() {
        Context context = AppContext.getContext();
        INSTANCE.measure(context == null ? null : context.getFilesDir());
        return INSTANCE;
    }
}
