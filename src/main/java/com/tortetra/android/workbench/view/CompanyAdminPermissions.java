package com.tortetra.android.workbench.view;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Camera and storage permission check before WorkCompanyAdminActivity picks a certificate photo.
 */
final class CompanyAdminPermissions {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private CompanyAdminPermissions() {
    }

    /** Opens the picker when all are granted; otherwise asks for them, and a later tap picks. */
    static void requestCameraAndStorage(WorkCompanyAdminActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.showImagePicker();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }
    }
}
