package com.veltefen.idocr.card;

import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifiers of this device and of its requests.
 */
public final class DeviceInfo3 {

    private DeviceInfo3() {
    }

    /** The serial set for this terminal, or the phone's Android id. */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(AppConfig2.deviceSn)) {
            return AppConfig2.deviceSn;
        }
        return AppConfig2.context == null ? null
                : Settings.Secure.getString(AppConfig2.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A session token for one signature. */
    public static String getToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newRequestId() {
        return TraceIdUtils.generateRequestId();
    }
}
