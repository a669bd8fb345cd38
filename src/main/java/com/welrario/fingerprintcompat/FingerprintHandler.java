package com.welrario.fingerprintcompat;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * One authentication on the platform's fingerprint manager, shown in the prompt dialog: each
 * outcome goes to the dialog and to the config's callback; closing the dialog cancels it.
 */
abstract class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private final Activity activity;
    private final AFingerDialog dialog;
    private final FingerDialogConfig config;
    private boolean finished;

    FingerprintHandler(Activity activity, AFingerDialog dialog, FingerDialogConfig config) {
        this.activity = activity;
        this.dialog = dialog;
        this.config = config;
    }

    void authenticate(final CancellationSignal cancellationSignal) {
        dialog.setDismissListener(() -> {
            cancellationSignal.cancel();
            if (!finished && config.getCallback() != null) {
                config.getCallback().onCancel();
            }
        });
        dialog.show(activity.getFragmentManager(), "finger");
        activity.getSystemService(FingerprintManager.class).authenticate(null, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        finished = true;
        FingerprintPrefs.putString(activity, FingerprintPrefs.KEY_ENABLED, "1");
        dialog.onSuccess("");
        if (config.getCallback() != null) {
            config.getCallback().onSucceed();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        dialog.onFailed();
        if (config.getCallback() != null) {
            config.getCallback().onFailed();
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            return;
        }
        dialog.onError(String.valueOf(errString));
        if (config.getCallback() != null) {
            config.getCallback().onError(String.valueOf(errString));
        }
    }
}
