/*
 * Stand-in for NetEase Yidun liveness detection (com.netease.nis.alivedetected): the surface the
 * camera preview is shown on.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NISCameraPreview extends SurfaceView {

    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
