package com.baidu.idl.face.example.exception;

/**
 * A failed face or OCR request: the service's error code and message.
 */
public class FaceException extends Exception {
    private final int errorCode;

    public FaceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
