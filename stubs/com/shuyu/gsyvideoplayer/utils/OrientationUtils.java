/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), playing through android.media.MediaPlayer: turns the
 * activity to landscape for fullscreen and back to portrait afterwards.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils {

    private final Activity activity;
    private final int originalOrientation;
    private boolean enable = true;

    public OrientationUtils(Activity activity) {
        this.activity = activity;
        originalOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Restores the orientation; returns how long to wait before restoring the layout (none). */
    public int backToProtVideo() {
        if (enable) {
            activity.setRequestedOrientation(originalOrientation);
        }
        return 0;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** No rotation sensor is watched here, so there is nothing to release. */
    public void releaseListener() {
    }
}
