package com.pelvevo.homemoudle.activity.setting;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Call-phone permission check for AboutAppActivity: calls at once when granted, otherwise asks and
 * calls or reports the refusal when the answer comes.
 */
final class CallPhonePermissions {

    private static final int REQUEST_CALL_PHONE = 10;
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
    private static int pendingArg;

    private CallPhonePermissions() {
    }

    static void callPhoneWithCheck(AboutAppActivity target, int arg) {
        if (ContextCompat.checkSelfPermission(target, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            target.callPhone(arg);
        } else {
            pendingArg = arg;
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CALL_PHONE);
        }
    }

    static void onRequestPermissionsResult(AboutAppActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CALL_PHONE) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            target.callPhone(pendingArg);
        } else {
            target.showCallPermissionDenied();
        }
    }
}
