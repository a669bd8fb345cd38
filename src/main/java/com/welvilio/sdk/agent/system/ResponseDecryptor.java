package com.welvilio.sdk.agent.system;

import android.text.TextUtils;

import com.welvilio.sdk.util.CipherManager;

/** Decrypts a collector answer when its header names an encryption method. */
public final class ResponseDecryptor {

    private static final ResponseDecryptor INSTANCE = new ResponseDecryptor();

    public static ResponseDecryptor getInstance() {
        return INSTANCE;
    }

    public byte[] decrypt(String method, byte[] data, byte[] key, String uploadMethod) throws Exception {
        if (TextUtils.isEmpty(method) || key == null) {
            return data;
        }
        return CipherManager.getInstance().decrypt(data, key);
    }
}
