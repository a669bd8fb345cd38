package com.tortetra.android.common.crypto;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.util.Arrays;

/**
 * SM4 (GB/T 32907) block cipher in CBC mode with PKCS#7 padding; 16-byte key and IV.
 */
public class Sm4Utils {

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws InvalidCipherTextException {
        return run(true, key, iv, data);
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws InvalidCipherTextException {
        return run(false, key, iv, data);
    }

    private static byte[] run(boolean encrypt, byte[] key, byte[] iv, byte[] data) throws InvalidCipherTextException {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int n = cipher.processBytes(data, 0, data.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }
}
