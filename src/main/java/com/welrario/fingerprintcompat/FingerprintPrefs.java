package com.welrario.fingerprintcompat;

import android.content.Context;

/**
 * The library's saved values (whether fingerprint sign-in is enabled: "1" or "0").
 */
final class FingerprintPrefs {
    static final String KEY_ENABLED = "fingerprint_enabled";

    private FingerprintPrefs() {
    }

    static void putString(Context context, String key, String value) {
        context.getSharedPreferences("fingerprintcompat", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
