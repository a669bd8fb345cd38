package com.veltefen.idocr.card;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests as hex: SM3 (HashUtils) and MD5.
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    /** SM3 of the data, 64 hex digits. */
    public static String sm3Hex(byte[] data) {
        byte[] padded = HashUtils.padMessage(data, 0);
        byte[] state = HashUtils.seedBytes;
        for (int i = 0; i < padded.length; i += 64) {
            byte[] block = new byte[64];
            System.arraycopy(padded, i, block, 0, 64);
            state = HashUtils.combineBytes(state, block);
        }
        return StringUtils.bytesToHex(state);
    }

    /** MD5 of the data, 32 hex digits. */
    public static String md5Hex(byte[] data) {
        try {
            return StringUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
