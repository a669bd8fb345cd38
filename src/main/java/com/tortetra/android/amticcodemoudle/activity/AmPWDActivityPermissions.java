/*
 * Gates the QR scan for AmPWDActivity behind camera and external storage permissions.
 * requestScanPermission starts the scan at once when all are held, and otherwise asks for them
 * with request code 0. onRequestResult, fed from the activity's permission callback, starts the
 * scan only when every result was granted.
 */
package com.tortetra.android.amticcodemoudle.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AmPWDActivityPermissions {
    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_STARTSCAN = 0;


    static void onRequestResult(AmPWDActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTSCAN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScan();
                }
                break;
            default:
                break;
        }
    }

    static void requestScanPermission(AmPWDActivity target) {
        String[] permissions = CAMERA_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.startScan();
        } else {
           ActivityCompat.requestPermissions(target, permissions, REQUEST_STARTSCAN);
        }
    }
}
