package com.welvilio.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Upload encryption: AES in counter mode, block by block, so an encrypted block is as long as
 * the plain one.
 */
public final class CipherManager {

    private static final CipherManager INSTANCE = new CipherManager();

    public static CipherManager getInstance() {
        return INSTANCE;
    }

    public byte[] encryptBlock(byte[] data, byte[] key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] encryptLast(byte[] data, byte[] key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }
}
