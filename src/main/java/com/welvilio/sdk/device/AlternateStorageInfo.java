package com.welvilio.sdk.device;

import android.content.Context;

import com.welvilio.sdk.util.AppContext;

/** Room in the app's folder on external storage (unknown when there is none). */
public final class AlternateStorageInfo extends StorageInfo {

    private static final AlternateStorageInfo INSTANCE = new AlternateStorageInfo();

    public static AlternateStorageInfo getInstance() {
        Context context = AppContext.getContext();
        INSTANCE.measure(context == null ? null : context.getExternalFilesDir(null));
        return INSTANCE;
    }
}
