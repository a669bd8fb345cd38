package com.welrario.fingerprintcompat;

import android.app.Activity;

/**
 * API 23 to 27: the prompt dialog the caller passed.
 */
class LegacyFingerprintHandler extends FingerprintHandler {

    LegacyFingerprintHandler(Activity activity, AFingerDialog dialog, FingerDialogConfig config) {
        super(activity, dialog, config);
    }
}
