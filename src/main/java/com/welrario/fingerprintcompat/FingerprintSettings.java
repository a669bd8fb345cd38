package com.welrario.fingerprintcompat;

import android.content.Context;

/**
 * Whether the user switched fingerprint authentication off.
 */
final class FingerprintSettings {
    private static final FingerprintSettings INSTANCE = new FingerprintSettings();

    static FingerprintSettings getInstance() {
        return INSTANCE;
    }

    void setDisabled(Context context, boolean disabled) {
        context.getSharedPreferences("fingerprintcompat", Context.MODE_PRIVATE).edit().putBoolean("disabled", disabled).apply();
    }
}
