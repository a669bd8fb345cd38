/*
 * Callbacks set on OcrScanner for a scan's image path or error.
 */
package com.netease.nis.ocr;

public interface OcrCropListener {
    void onSuccess(String imagePath);

    void onError(int errorCode, String errorMsg);

    void onOverTime();
}
