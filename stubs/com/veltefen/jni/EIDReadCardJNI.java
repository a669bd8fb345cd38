/*
 * Stand-in for the eID card reader's native library (com.veltefen.jni). The native code, its card
 * reader and its keys are not on this device: card commands through it answer the status word
 * 6A82 (not found) and the card sends nothing out; data passes through its ciphers unchanged (hex
 * in, the same hex or its bytes out), as the eID server stand-in (backend /eid/) takes it.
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

    /** "Encrypts" hex data with the key of that index: the same hex. */
    public String encryptJNI(String data, int mode, int keyIndex) {
        return data;
    }

    /** "SM4-decrypts" hex data: its bytes. */
    public byte[] SM4DecryptJNI(String data, int mode) {
        byte[] out = new byte[data.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
