/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), playing through android.media.MediaPlayer: helpers.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class CommonUtil {

    private CommonUtil() {
    }

    /** The activity a context belongs to, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Milliseconds as mm:ss or hh:mm:ss. */
    public static String stringForTime(long millis) {
        long total = millis / 1000;
        long h = total / 3600, m = total / 60 % 60, s = total % 60;
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(java.util.Locale.US, "%02d:%02d", m, s);
    }
}
