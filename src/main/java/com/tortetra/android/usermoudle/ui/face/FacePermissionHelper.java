package com.tortetra.android.usermoudle.ui.face;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.tortetra.android.common.utils.PermissionDialogUtils;
import com.tortetra.android.common.utils.ToastHelper;

import permissions.dispatcher.PermissionUtils;

/**
 * Camera and storage permission for the ID card scan, request code 3: granted starts the scan,
 * refused closes the screen.
 */
final class FacePermissionHelper {

    private static final int REQUEST = 3;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void checkPermissions(FaceYidunOcrActivity target, String message) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.restartScan(message);
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST);
        }
    }

    static void onPermissionResult(FaceYidunOcrActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.restartScan("");
        } else {
            PermissionDialogUtils.dismiss();
            ToastHelper.showToast("需要相机和存储权限才能识别身份证");
            target.finish();
        }
    }
}
