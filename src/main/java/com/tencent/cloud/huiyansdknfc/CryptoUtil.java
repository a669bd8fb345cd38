/*
 * Turns hex ciphertext into a typed object, and plain text into Base64 ciphertext, using the key's
 * bytes. NonceGenerator performs the cipher itself in both directions. getInstance hands out one
 * shared instance under the class lock.
 */
package com.tencent.cloud.huiyansdknfc;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wejson.WeJson;

public class CryptoUtil {
    private static final String TAG = "i";
    private static volatile CryptoUtil instance;

    private CryptoUtil() {

    }

    public static synchronized CryptoUtil getInstance() {
        if (instance == null) {
            instance = new CryptoUtil();
        }
        return instance;
    }

    /**
     * Hex-decodes the input, decrypts it with NonceGenerator, reads the result as UTF-8 and parses
     * it into clazz with WeJson. An empty input or key throws before any of this work starts.
     */
    public <T> T decryptJson(final String encryString, final Class<T> clazz,
                             final String key) throws Exception {

        if (TextUtils.isEmpty(encryString) || TextUtils.isEmpty(key)) {
            throw new Exception("decry encryString or key is null,please check!");
        }

        WeJson weJson = new WeJson();
        String deMsg = new String(NonceGenerator.decrypt(hexToBytes(encryString), key.getBytes()), "utf8");
        // Logs only the length of the plaintext, never its content.
        WLogger.d(TAG, "解密后decrymsg=" + deMsg.length());
        return weJson.fromJson(deMsg, clazz);
    }

    /**
     * Encrypt and Base64-encode content.
     *
     * @param src String content to encrypt.
     * @param key Encryption key.
     * @return Encrypted Base64 string.
     * @throws Exception if src or key is empty
     */
    public String encrypt(final String src, final String key) throws Exception {

        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            throw new Exception("base64Encry src or key is null,please check!");
        }

        return Base64.encodeToString(NonceGenerator.encrypt(src.getBytes(), key.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}. An odd trailing digit is dropped,
     * and a non-hex pair throws NumberFormatException.
     */
    public byte[] hexToBytes(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();

        }
        return result;
    }
}
