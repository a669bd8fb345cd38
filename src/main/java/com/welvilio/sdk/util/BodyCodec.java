package com.welvilio.sdk.util;

import android.util.Base64;

/** A response body as Base64 text. */
public final class BodyCodec {

    private BodyCodec() {
    }

    public static String encode(byte[] body, int flags) {
        return Base64.encodeToString(body, flags | Base64.NO_WRAP);
    }
}
