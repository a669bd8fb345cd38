/*
 * Stand-in for NetEase Yidun liveness detection (com.netease.nis.alivedetected). The check needs
 * the vendor's face engine and service; here a started check ends with onError saying it is not
 * available, so no one ever passes.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AliveDetector {

    public static final int ERROR_NOT_AVAILABLE = 1;
    private static final AliveDetector INSTANCE = new AliveDetector();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DetectedListener listener;
    private Runnable pending;

    public static AliveDetector getInstance() {
        return INSTANCE;
    }

    public void init(Context context, NISCameraPreview preview, String businessId) {
    }

    public void setDetectedListener(DetectedListener detectedListener) {
        listener = detectedListener;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setSensitivity(int sensitivity) {
    }

    public void setTimeOut(long timeoutMillis) {
    }

    public void startDetect() {
        if (pending != null || listener == null) {
            return;
        }
        DetectedListener target = listener;
        pending = () -> {
            pending = null;
            target.onError(ERROR_NOT_AVAILABLE, "活体检测在此设备上不可用", "");
        };
        main.post(pending);
    }

    public void stopDetect() {
        if (pending != null) {
            main.removeCallbacks(pending);
            pending = null;
        }
    }
}
