package com.welrario.fingerprintcompat;

import android.app.Activity;

/**
 * API 28 on: the prompt dialog of the config.
 */
class ModernFingerprintHandler extends FingerprintHandler {

    ModernFingerprintHandler(Activity activity, FingerDialogConfig config) {
        super(activity, config.getDialog(), config);
    }
}
