package com.tortetra.android.common.webview;

import androidx.core.app.ActivityCompat;

import com.yanzhenjie.permission.PermissionListener;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

/**
 * BaseWebActivity's runtime permissions in the form the PermissionsDispatcher 4.x processor
 * generates (xxxWithPermissionCheck + onRequestPermissionsResult): call (CALL_PHONE), QR scan
 * (CAMERA), file chooser (CAMERA + storage), recording (RECORD_AUDIO, granted: onStartRecording
 * again). saveImageWithPermissionCheck answers an AndPermission listener with request code 100,
 * in place of AndPermission 1.x, which needs the old support library.
 */
final class BaseWebActivityPermissionsDispatcher {

    private static final int REQUEST_DIALPHONE = 0;
    private static final String[] PERMISSION_DIALPHONE = {"android.permission.CALL_PHONE"};
    private static final int REQUEST_OPENQRSCANNER = 1;
    private static final String[] PERMISSION_OPENQRSCANNER = {"android.permission.CAMERA"};
    private static final int REQUEST_DOWNLOADFILE = 2;
    private static final String[] PERMISSION_DOWNLOADFILE = {"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_STARTRECORDING = 3;
    private static final String[] PERMISSION_STARTRECORDING = {"android.permission.RECORD_AUDIO"};
    private static final int REQUEST_SAVEIMAGE = 100;
    private static final String[] PERMISSION_SAVEIMAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static String pendingPhone;
    private static PermissionListener pendingSaveImage;

    private BaseWebActivityPermissionsDispatcher() {
    }

    static void dialPhoneWithPermissionCheck(BaseWebActivity target, String phoneNumber) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DIALPHONE)) {
            target.dialPhone(phoneNumber);
        } else {
            pendingPhone = phoneNumber;
            ActivityCompat.requestPermissions(target, PERMISSION_DIALPHONE, REQUEST_DIALPHONE);
        }
    }

    static void openQrScannerWithPermissionCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENQRSCANNER)) {
            target.openQrScanner();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENQRSCANNER, REQUEST_OPENQRSCANNER);
        }
    }

    static void downloadFileWithPermissionCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADFILE)) {
            target.downloadFile();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADFILE, REQUEST_DOWNLOADFILE);
        }
    }

    static void startRecordingWithPermissionCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORDING)) {
            target.onStartRecording();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDING, REQUEST_STARTRECORDING);
        }
    }

    static void saveImageWithPermissionCheck(BaseWebActivity target, PermissionListener listener) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEIMAGE)) {
            listener.onSucceed(REQUEST_SAVEIMAGE, Arrays.asList(PERMISSION_SAVEIMAGE));
        } else {
            pendingSaveImage = listener;
            ActivityCompat.requestPermissions(target, PERMISSION_SAVEIMAGE, REQUEST_SAVEIMAGE);
        }
    }

    static void onRequestPermissionsResult(BaseWebActivity target, int requestCode, int[] grantResults) {
        boolean granted = PermissionUtils.verifyPermissions(grantResults);
        switch (requestCode) {
            case REQUEST_DIALPHONE:
                if (granted) {
                    if (pendingPhone != null) target.dialPhone(pendingPhone);
                } else {
                    target.showCallPermissionDeniedDialog();
                }
                pendingPhone = null;
                break;
            case REQUEST_OPENQRSCANNER:
                if (granted) target.openQrScanner();
                else target.showCameraDeniedDialog();
                break;
            case REQUEST_DOWNLOADFILE:
                if (granted) target.downloadFile();
                else target.showAlbumDeniedDialog();
                break;
            case REQUEST_STARTRECORDING:
                if (granted) {
                    target.onStartRecording();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDING)) {
                    target.notifyRecordingCancelled();
                } else {
                    target.showMicrophoneDeniedDialog();
                }
                break;
            case REQUEST_SAVEIMAGE:
                if (pendingSaveImage != null) {
                    if (granted) pendingSaveImage.onSucceed(requestCode, Arrays.asList(PERMISSION_SAVEIMAGE));
                    else pendingSaveImage.onFailed(requestCode, Arrays.asList(PERMISSION_SAVEIMAGE));
                }
                pendingSaveImage = null;
                break;
            default:
                break;
        }
    }
}
