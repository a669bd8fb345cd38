package com.pelvevo.homemoudle.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Camera permission check for CommodityActivity: starts the camera when granted, otherwise asks
 * and starts it or shows the refusal dialog when the answer comes.
 */
final class PermissionHelper {

    private static final int REQUEST_CAMERA = 11;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    private PermissionHelper() {
    }

    static void startCameraWithPermissionCheck(CommodityActivity target) {
        if (ContextCompat.checkSelfPermission(target, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            target.startCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CAMERA);
        }
    }

    static void onRequestPermissionsResult(CommodityActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            target.startCamera();
        } else {
            target.showCameraDeniedDialog();
        }
    }
}
