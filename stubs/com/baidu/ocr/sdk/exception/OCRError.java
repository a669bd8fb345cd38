/*
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): why a recognition failed.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    /** No image to read. */
    public static final int EMPTY_IMAGE = 216200;
    /** The recognition service could not be reached. */
    public static final int NETWORK_REQUEST_FAILED = 283504;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
