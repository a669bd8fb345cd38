package com.tortetra.android.common;

import android.content.Context;

import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.ToastHelper;

/**
 * Opens a mini-program whose id a scanned QR code carried. The mini-program runtime (applet SDK)
 * is not part of this build, so the user is told it cannot be opened.
 */
public class AppletNavigator {

    public static void open(Context context, String appletId) {
        Logger2.logError("小程序无法打开: " + appletId);
        ToastHelper.showToast("暂不支持打开该小程序");
    }
}
