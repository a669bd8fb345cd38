/*
 * Stand-in for the eID card reader's native library (com.veltefen.jni). The native code and its
 * card reader and keys are not on this device, so it reports no card: card commands answer the
 * status word 6A82 (not found), the card sends nothing out, and nothing is encrypted or decrypted
 * (empty results).
 */
package com.veltefen.jni;

public final class EIDReadCardJNI {

    private static final EIDReadCardJNI INSTANCE = new EIDReadCardJNI();
    private static final byte[] NOT_FOUND = {(byte) 0x6A, (byte) 0x82};

    private EIDReadCardJNI() {
    }

    public static EIDReadCardJNI getInstance() {
        return INSTANCE;
    }

    /** Sends an APDU to the card; answers the card's response (here only a status word). */
    public byte[] apduFun(byte[] apdu, boolean withStatus) {
        return NOT_FOUND.clone();
    }

    /** Sends data out through the card; answers the reply as hex, empty with no card. */
    public String eidSendOUT(byte[] data) {
        return "";
    }

    /** Encrypts hex data with the key of that index; empty without the native keys. */
    public String encryptJNI(String data, int mode, int keyIndex) {
        return "";
    }

    /** SM4-decrypts hex data; empty without the native keys. */
    public byte[] SM4DecryptJNI(String data, int mode) {
        return new byte[0];
    }
}
