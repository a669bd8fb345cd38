/*
 * Stand-in for the product barcode scanner screen of the zxing-android scanner module
 * (com.google.zxing). The camera is a device this app does not drive here, so the screen closes at
 * once with no scan (RESULT_CANCELED).
 */
package com.google.zxing.activity;

public class ProductCaptureActivity extends CaptureActivity {
}
