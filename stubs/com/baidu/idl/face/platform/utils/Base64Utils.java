/*
 * Stand-in for the Baidu face platform SDK (com.baidu.idl.face.platform): Base64 decoding
 * (flags as in android.util.Base64).
 */
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
