/*
 * Stand-in for UMeng analytics (MobclickAgent, in com.umeng.umsdk:common, which does not run on
 * this host: see UMConfigure). Page starts, page ends and events go to the analytics service's
 * stand-in through ServiceClient.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.ServiceClient;

public class MobclickAgent {

    private static final ServiceClient.Answer LOG = (success, message) -> {
        if (!success) Log.w("MobclickAgent", "not sent: " + message);
    };

    public static void onResume(Context context) {
        ServiceClient.post("analytics/page", LOG, "page", context.getClass().getName(), "state", "resume");
    }

    public static void onPause(Context context) {
        ServiceClient.post("analytics/page", LOG, "page", context.getClass().getName(), "state", "pause");
    }

    public static void onEvent(Context context, String eventID, String label) {
        ServiceClient.post("analytics/event", LOG, "event", eventID, "label", label);
    }
}
