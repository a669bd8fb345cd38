/*
 * Opens the photo picker only once the camera and both storage permissions are held.
 * requestPermissions opens the picker straight away when all three are already granted; otherwise
 * it asks the system with request code 1. onRequestPermissionsResult receives the activity's
 * permission result and either opens the picker or calls one of two denial handlers on the
 * activity.
 */
package com.tortetra.android.usermoudle.ui.userinfo;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UserEditPermissions {

    /**
     * These three are requested and checked as one set, so verifyPermissions treats the request as
     * granted only when every result in grantResults is granted.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void onRequestPermissionsResult(UserEditActivity targetObject, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Only code 1, the one requestPermissions passes, is handled; results for any other
            // request code are ignored.
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    targetObject.showPhotoPicker();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(targetObject, PERMISSIONS)) {
                        // denied with "never ask again"
                        targetObject.showPermissionDeniedDialog();
                    } else {
                        targetObject.onPhotoPermissionDenied();
                    }
                }
                // fall through
            default:
                break;
        }
    }

    static void requestPermissions(UserEditActivity targetObject) {
        if (PermissionUtils.hasSelfPermissions(targetObject,PERMISSIONS)) {
            targetObject.showPhotoPicker();
        } else {
            ActivityCompat.requestPermissions(targetObject, PERMISSIONS, 1);
        }
    }
}
