/*
 * Asks for the camera and storage permissions for ActivityApplyAdd under request code 0 and
 * reports back through one of three callbacks on the activity. requestCameraPermission calls
 * onPermissionsGranted at once when all three are already held. Otherwise the system dialog's
 * result must be passed into onRequestPermissionsResult.
 */
package com.tortetra.android.usermoudle.ui.enterprise;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ApplyAddPermissions {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void onRequestPermissionsResult(ActivityApplyAdd target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionsGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.onPermissionsNeverAskAgain();
                } else {
                    target.onPermissionsDenied();
                }
                break;
            default:
                break;
        }
    }

    static void requestCameraPermission(ActivityApplyAdd target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }
    }
}
