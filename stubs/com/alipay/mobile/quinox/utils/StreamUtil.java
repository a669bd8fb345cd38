/*
 * Stand-in for Alipay mPaaS (com.alipay.mobile.quinox): stream helpers.
 */
package com.alipay.mobile.quinox.utils;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtil {

    private StreamUtil() {
    }

    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // already closed or broken; nothing to do
            }
        }
    }
}
