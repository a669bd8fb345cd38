/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): card recognition. Recognition runs in
 * Baidu's cloud, which this app cannot reach: a request with a photo answers NETWORK_REQUEST_FAILED,
 * one without a photo EMPTY_IMAGE.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;

public class OCR {

    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        File image = params.getImageFile();
        OCRError error = image == null || !image.isFile()
                ? new OCRError(OCRError.EMPTY_IMAGE, "image is empty")
                : new OCRError(OCRError.NETWORK_REQUEST_FAILED, "recognition service not reachable");
        new Thread(() -> listener.onError(error), "ocr").start();
    }
}
