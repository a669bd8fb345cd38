package com.welvilio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on: "WiFi", "Mobile" or "NONE". */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static String getNetworkType() {
        Context context = AppContext.getContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : "Mobile";
    }
}
