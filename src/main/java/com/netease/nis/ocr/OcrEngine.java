/*
 * Static bridge to the native OCR library: init loads it with model and image directories,
 * scanFrame runs one frame, and destroyPending lets stop() defer release until a scan returns.
 */
package com.netease.nis.ocr;

import java.util.concurrent.atomic.AtomicBoolean;

public class OcrEngine {
    /**
     * Set by OcrScanner.stop and cleared only by CameraView.b just before init.
     */
    public static final AtomicBoolean destroyPending = new AtomicBoolean(false);

    public static boolean scanFrame(byte[] data, int imageW, int imageH, int[] cropPoints,
        boolean frontal) {
        boolean isScanned = OcrEngine.ocrScan(data, imageW, imageH, cropPoints, frontal);
        // A stop requested while scanning releases the native engine afterwards.
        if (destroyPending.get()) {
            OcrEngine.destroy();
        }
        return isScanned;
    }

    public static native boolean init(String modeDir, String imageDir);

    public static native boolean ocrScan(byte[] data, int imageW, int imageH, int[] cropPoints,
        boolean frontal);

    public static native void destroy();
}
