/*
 * Entry point for fingerprint authentication: init stores a FingerDialogConfig in a static field
 * and returns the lazily created singleton, and authenticate then picks a handler by API level and
 * starts it with a cancellation signal. init must run before authenticate because both the handler
 * and startAuthentication read that config. checkSupport and disableFingerprint are standalone
 * static helpers.
 */
package com.welrario.fingerprintcompat;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public class FingerManager {

    private CancellationSignal cancellationSignal;
    private FingerprintHandler fingerprintHandler;

    private static FingerDialogConfig dialogConfig;
    private static FingerManager instance;

    private FingerManager() {

    }

    public static FingerDialogConfig newConfig() {
        return new FingerDialogConfig();
    }

    /**
     * 检查设备支持状态
     */
    public static SupportResult checkSupport(Context context) {
        SupportResult supportResult;
        // A missing manager service and absent hardware both map to DEVICE_UNSUPPORTED; hardware
        // without enrolled fingerprints gives SUPPORT_WITHOUT_DATA.
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager != null) {
            if (fingerprintManager.isHardwareDetected()) {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    supportResult =  SupportResult.SUPPORT;
                } else {
                    supportResult =  SupportResult.SUPPORT_WITHOUT_DATA;
                }
            } else {
                supportResult = SupportResult.DEVICE_UNSUPPORTED;
            }
        } else {
            supportResult = SupportResult.DEVICE_UNSUPPORTED;
        }
        return supportResult;
    }



    private void initHandler(Activity activity, AFingerDialog dialogFragment) {
        // API 28 and up uses ModernFingerprintHandler with the config only; API 23 to 27 uses
        // LegacyFingerprintHandler, which also receives the dialog fragment from the config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fingerprintHandler = new ModernFingerprintHandler(activity, dialogConfig);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHandler = new LegacyFingerprintHandler(activity, dialogFragment, dialogConfig);
        }
    }

    private static FingerManager getInstance() {
        if (instance == null) {
            synchronized (FingerManager.class) {
                if (instance == null) {
                    instance = new FingerManager();
                }
            }
        }
        return instance;
    }

    static FingerManager init(FingerDialogConfig config) {
        dialogConfig = config;
        return getInstance();
    }

    private void startAuthentication() {
        // Clears the disabled flag that disableFingerprint sets, so starting authentication
        // re-enables fingerprint in the settings.
        FingerprintSettings.getInstance().setDisabled(dialogConfig.getContext(), false);
        if (cancellationSignal == null) {
            cancellationSignal = new CancellationSignal();
        }
        // A signal is reused across calls until it has been cancelled, after which a fresh one is
        // needed.
        if (cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }
        fingerprintHandler.authenticate(cancellationSignal);
    }

    public static void disableFingerprint(Context mActivity) {
        // Stores "0" under the enabled key and marks the settings disabled; startAuthentication
        // later clears only the settings flag.
        FingerprintPrefs.putString(mActivity, FingerprintPrefs.KEY_ENABLED, "0");
        FingerprintSettings.getInstance().setDisabled(mActivity, true);
    }

    public void authenticate(Activity activity) {
        initHandler(activity, dialogConfig.getDialog());
        startAuthentication();
    }

    public enum SupportResult {
        // 不支持指纹
        DEVICE_UNSUPPORTED,
        // 设备支持，但未设置生物识别
        SUPPORT_WITHOUT_DATA,
        SUPPORT
    }

}
