package com.veltefen.idocr.sdk;

/**
 * The reader library itself.
 */
public final class VelteFenSESDK {

    private VelteFenSESDK() {
    }

    public static String getSDKVersion() {
        return "3.6.0";
    }
}
