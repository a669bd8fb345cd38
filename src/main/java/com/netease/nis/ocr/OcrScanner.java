/*
 * Single shared controller for a scan session: init records the context, scan view and app id,
 * prepares the model and image directories and sets up crash reporting; start then starts the scan
 * view and arms a one-shot timer, and finishWithResult, finishWithError and stop end the session.
 * Results and errors are posted to the listener on the main looper, so the listener runs there
 * whatever thread finishes the scan. The idle flag keeps start from running twice before a stop,
 * and destroy detaches the view and drops the listener and queued notifications.
 */
package com.netease.nis.ocr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.ocr.c.c_2;

import java.io.File;
import java.util.Timer;
import java.util.UUID;

public class OcrScanner {

    public static final int SCAN_TYPE_NATIONAL_EMBLEM = 0;

    public static final int SCAN_TYPE_AVATAR = 1;

    public static final String TAG = "OCR";

    public static final String SDK_VERSION = "1.1.4";

    /**
     * Main-looper handler that delivers listener callbacks; destroy() clears everything queued on
     * it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("StaticFieldLeak")
    public static volatile OcrScanner instance = null;

    static {
        // A missing library is only logged, so class loading still succeeds.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("MNN");
            System.loadLibrary("ocr_scan");
        } catch (UnsatisfiedLinkError e) {
            // without the engine, start() reports the failure to the listener
            Logger.e(e.getMessage());
        }
    }

    public final a_2 session = new a_2();

    public String appId;

    public Context appContext;

    public OcrCropListener cropListener;

    /**
     * Two minutes, 2 * 60 * 1000 = 120000 ms, unless setTimeOut changes it before start.
     */
    public long timeoutMillis = 2 * 60 * 1000;

    public String modelsPath;

    public String imageDir;

    public int scanType = SCAN_TYPE_AVATAR;

    public OcrScanView scanView;

    public Timer timeoutTimer;

    /**
     * True when no session runs; start only acts while it is true, and stop sets it back.
     */
    public boolean idle = true;

    public static OcrScanner getInstance() {
        if (instance == null) {
            synchronized (OcrScanner.class) {
                if (instance == null) {
                    instance = new OcrScanner();
                }
            }
        }
        return instance;
    }

    public void init(Context context, OcrScanView scanView, String appId) {

        this.appContext = context.getApplicationContext();
        this.scanView = scanView;
        this.appId = appId;

        // Models directory under the app's internal files, ending in a separator.
        modelsPath = appContext.getFileStreamPath("models").getAbsolutePath() + File.separator;

        File picturesDir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // External pictures directory when available, else internal files, with /nis/images
        // appended; CameraView builds its result paths under it.
        String imageDir = (picturesDir != null ? picturesDir : appContext.getFilesDir()).getPath() + "/nis/images";
        File imgHome = new File(imageDir);
        if (!imgHome.exists()) {
            imgHome.mkdirs();
        }
        this.imageDir = imageDir;

        c_2 mModelCopyTask = new c_2(appContext, "models", modelsPath);
        mModelCopyTask.start();

        // Each crash reporter is set up only once per process.
        com.netease.nis.ocr.c.a_2 crashReporter = com.netease.nis.ocr.c.a_2.a_3.a;
        try {
            if (!com.netease.nis.ocr.c.a_2.a) {
                crashReporter.b = appId;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                String uuid;
                // The uuid is kept in default preferences so it is reused across launches and by
                // both reporters; apply() updates the in-memory value at once, so the second block
                // finds it.
                if (prefs.contains("uuid")) {
                    uuid = prefs.getString("uuid", "");
                } else {
                    uuid = UUID.randomUUID().toString();
                    prefs.edit().putString("uuid", uuid).apply();
                }
                crashReporter.c = uuid;
                crashReporter.d = System.currentTimeMillis();
                // Reports go to the external oCrash directory, or to internal files when external
                // storage is unavailable.
                if (appContext.getExternalFilesDir("oCrash") != null) {
                    crashReporter.initialize(appContext.getExternalFilesDir("oCrash").toString());
                } else {
                    crashReporter.initialize(appContext.getFilesDir().toString());
                }
                com.netease.nis.ocr.c.a_2.a = true;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        com.netease.nis.ocr.c.b nativeCrashReporter = com.netease.nis.ocr.c.b.a_2.a;
        try {
            if (!com.netease.nis.ocr.c.b.a) {
                nativeCrashReporter.b = appId;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                String uuid;
                if (prefs.contains("uuid")) {
                    uuid = prefs.getString("uuid", "");
                } else {
                    uuid = UUID.randomUUID().toString();
                    prefs.edit().putString("uuid", uuid).apply();
                }
                nativeCrashReporter.c = uuid;
                nativeCrashReporter.d = System.currentTimeMillis();
                if (appContext.getExternalFilesDir("oCrash") != null) {
                    nativeCrashReporter.initialize(appContext.getExternalFilesDir("oCrash").toString(), appContext.getApplicationInfo().nativeLibraryDir);
                } else {
                    nativeCrashReporter.initialize(appContext.getFilesDir().toString(), appContext.getApplicationInfo().nativeLibraryDir);
                }
                com.netease.nis.ocr.c.b.a = true;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void setDebug(boolean debug) {
        Logger.enableLog(debug);
        Logger.setTag(TAG);
    }

    public void setScanType(int type) {
        scanType = type;
    }

    public void setCropListener(OcrCropListener cropListener) {
        this.cropListener = cropListener;
    }

    public void setTimeOut(long timeout) {
        this.timeoutMillis = timeout;
    }

    public void start() {
        if (idle) {
            try {
                session.a(appId);
            } catch (Exception e) {
                e.printStackTrace();
                // A failure here is reported to the listener and stops; the scan view is not
                // started.
                finishWithError(0, e.toString());
                return;
            }
            // Without a scan view nothing starts and idle stays true, so a later start() tries
            // again.
            if (scanView != null) {
                scanView.start();
                timeoutTimer = new Timer("timeout");
                // One-shot run of b(this) after timeoutMillis on the timer's own thread; stop()
                // cancels it if the session ends first.
                timeoutTimer.schedule(new b(this), timeoutMillis);
                idle = false;
            }
        }
    }

    public void stop() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        if (scanView != null) {
            scanView.stop();
            // Flags the engine for release by scanFrame; only set when a scan view exists.
            OcrEngine.destroyPending.set(true);
        }
        idle = true;
    }

    public void destroy() {
        if (scanView != null) {
            ViewGroup parent = (ViewGroup) scanView.getParent();
            parent.removeView(scanView);
            scanView = null;
        }
        if (cropListener != null) {
            cropListener = null;
        }
        // Drops posted success or error callbacks so none reach a listener after destroy.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void finishWithError(final int errorCode, final String errorMsg) {
        if (cropListener != null) {
            // Code and message are captured for the posted lambda; stop() runs right away, before
            // the listener is called.
            mainHandler.post(() -> notifyError(errorCode, errorMsg));
        }
        stop();
    }

    private void notifyError(int errorCode, String errorMsg) {
        // Rechecked because destroy() may clear the listener between posting and running.
        if (cropListener != null) {
            cropListener.onError(errorCode, errorMsg);
        }
    }

    public void finishWithResult(final String path) {
        if (cropListener != null) {
            mainHandler.post(() -> notifySuccess(path));
        }
        stop();
    }

    private void notifySuccess(String path) {
        // Same recheck as in notifyError.
        if (cropListener != null) {
            cropListener.onSuccess(path);
        }
    }

}
