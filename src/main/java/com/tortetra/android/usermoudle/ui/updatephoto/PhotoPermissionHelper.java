package com.tortetra.android.usermoudle.ui.updatephoto;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Camera and storage permission for the photo picker of UpdatePhotoActivity, request code 2.
 */
final class PhotoPermissionHelper {

    private static final int REQUEST = 2;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void openPhotoPickerWithPermissionCheck(UpdatePhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.openPhotoPicker();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST);
        }
    }

    static void onRequestPermissionsResult(UpdatePhotoActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.openPhotoPicker();
        } else {
            target.showPermissionDenied();
        }
    }
}
