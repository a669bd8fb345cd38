/*
 * Runs the native OCR engine on each camera frame and ends the scan as soon as a frame is
 * accepted. Setup in b() loads the engine with the scanner's model and image directories and sets
 * engineReady and frontalSide; until engineReady is true, frames are ignored. The crop array given
 * through setPoints goes with every frame, and a hit reports a jpg path under saveDir to the
 * OcrScanner singleton.
 */
package com.netease.nis.ocr;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.netease.nis.basesdk.Logger;

import java.io.File;

public class CameraView extends com.netease.nis.ocr.d.a_2 {

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CameraView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }

    @Override
    public void f() {
    }

    /**
     * True only for SCAN_TYPE_AVATAR; it picks frontal.jpg over back.jpg and is passed to the
     * engine with each frame.
     */
    public boolean frontalSide;

    public boolean engineReady = false;

    public String saveDir;

    @Override
    public void a(Camera camera, byte[] data, int imageW, int imageH) {
        Logger.i("OcrScanView", "预览回调---------->");
        if (!engineReady) {
            return;
        }
        // A hit is followed by finishWithResult, which also calls stop(), so the engine is flagged
        // for release after the next scanFrame.
        if (OcrEngine.scanFrame(data, imageW, imageH, this.pointsCrop, frontalSide)) {
                String path;
                if (frontalSide) path = saveDir + File.separator + "frontal.jpg";
                else path = saveDir + File.separator + "back.jpg";
                stopPreview();
                OcrScanner.getInstance().finishWithResult(path);
        }
    }

    /**
     * Crop bounds in the order left, right, top, bottom, view width, view height, as built by
     * OcrScanView.start; null until setPoints is called.
     */
    public int[] pointsCrop;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setPoints(int[] pointsCrop) {
        this.pointsCrop = pointsCrop;
    }

    // Loads the native engine from the scanner's directories and picks the side to scan.
    @Override
    public void b() {
        String modelsDir = OcrScanner.getInstance().modelsPath;
        String imageDir = OcrScanner.getInstance().imageDir;
        saveDir = imageDir;
        boolean isInited;
        // With either directory empty the engine is not initialised, so every frame is dropped.
        if (TextUtils.isEmpty(modelsDir) || TextUtils.isEmpty(imageDir)) {
            isInited = false;
        } else {
            // Cleared before init so a release flagged by an earlier stop() does not tear the new
            // engine down after its first frame.
            OcrEngine.destroyPending.set(false);
            isInited = OcrEngine.init(modelsDir, imageDir);
        }
        engineReady = isInited;
        // Any other scan type, including SCAN_TYPE_NATIONAL_EMBLEM, scans the back side.
        frontalSide = OcrScanner.getInstance().scanType == OcrScanner.SCAN_TYPE_AVATAR;
    }
}
