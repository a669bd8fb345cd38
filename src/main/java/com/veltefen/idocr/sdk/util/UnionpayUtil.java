package com.veltefen.idocr.sdk.util;

import android.os.Build;

/**
 * Serial number of a UnionPay vehicle terminal.
 */
public final class UnionpayUtil {

    private UnionpayUtil() {
    }

    /** The terminal's serial; throws where the device names none. */
    public static String getVehicleSn() {
        String sn = Build.SERIAL;
        if (sn == null || Build.UNKNOWN.equals(sn)) {
            throw new IllegalStateException("no serial number");
        }
        return sn;
    }
}
