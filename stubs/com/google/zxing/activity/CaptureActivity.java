/*
 * Stand-in for the QR scanner screen of the zxing-android scanner module (com.google.zxing). The
 * camera is a device this app does not drive here, so the screen closes at once with no scan
 * (RESULT_CANCELED).
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
