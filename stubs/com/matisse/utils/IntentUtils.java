/*
 * Stand-in for Matisse (Kotlin fork, com.matisse): opens the crop screen for the first
 * chosen picture; the result comes back with request code 69.
 */
package com.matisse.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public final class IntentUtils {

    public static final int REQUEST_CODE_CROP = 69;

    private IntentUtils() {
    }

    /** Hands the picture to a system editor; nothing happens when none is installed. */
    public static void gotoImageCrop(Activity activity, ArrayList<String> selectedPaths) {
        if (selectedPaths.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_EDIT)
                .setDataAndType(Uri.fromFile(new File(selectedPaths.get(0))), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException ignored) {
            // no editor on this device
        }
    }
}
