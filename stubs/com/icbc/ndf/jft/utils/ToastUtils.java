/*
 * Stand-in for the ICBC JFT pay SDK (com.icbc): short toasts.
 */
package com.icbc.ndf.jft.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
