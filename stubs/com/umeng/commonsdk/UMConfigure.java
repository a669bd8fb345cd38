/*
 * Stand-in for the UMeng common SDK (com.umeng.umsdk:common). The served build does not run on
 * this host: its classes carry no stack map frames, so the JVM's verifier refuses them. init keeps
 * the app key that the push and analytics stand-ins send along to the services (ServiceClient).
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
        Log.i("UMConfigure", "init " + appkey + " channel " + channel);
    }
}
