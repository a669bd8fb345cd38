/*
 * Implements the license service on top of native methods: each encode, decode and digest call
 * hands its content to a native routine and ignores the type argument, while the two SDK key
 * getters fetch a native string and split it at its first vertical bar into a key and a secret.
 */
package com.syvonix.finochat.sdkcore.services;

import com.syvonix.finochat.sdkcore.client.IFinoLicenseService;

import java.util.HashMap;
import java.util.Map;

public class FinoLicenseServiceImpl implements IFinoLicenseService {

    /**
     * The type argument is not used; the call goes to the one-argument native overload of the same
     * name.
     */
    @Override
    public String decodeAESContent(String content, int type) {
        return decodeAESContent(content);
    }

    @Override
    public String decodeKey(String content, int type) {
        return decode(content);
    }

    @Override
    public String decodeKeyBySMx(String content, int type) {
        return decodeBySMx(content);
    }

    @Override
    public String decodeSMContent(String content, int type) {
        return decodeSMContent(content);
    }

    @Override
    public String encodeAESContent(String content, int type) {
        return encodeAESContent(content);
    }

    @Override
    public String encodeSMContent(String content, int type) {
        return encodeSMContent(content);
    }

    @Override
    public Map<String, String> getSDKKey() {
        String info = getSDKKeyInfo();
        Map<String, String> sdkKey = new HashMap<>();
        // Splits at the first bar, so "ab|c|d" gives key "ab" and secret "c|d"; with no bar,
        // indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        sdkKey.put("key", info.substring(0, info.indexOf("|")));
        sdkKey.put("secret", info.substring(info.indexOf("|")+1));
        return sdkKey;
    }

    @Override
    public Map<String, String> getSDKKeyBySMx() {
        // Same split as getSDKKey, applied to the string from the SMx native getter.
        String info = getSDKKeyInfoBySMx();
        Map<String, String> sdkKey = new HashMap<>();
        sdkKey.put("key", info.substring(0, info.indexOf("|")));
        sdkKey.put("secret", info.substring(info.indexOf("|")+1));
        return sdkKey;
    }

    @Override
    public native String messageDigestSha256(String message);

    @Override
    public native String messageDigest(String message);

    private native String decode(String arg);

    private native String decodeBySMx(String arg);

    private native String encodeSMContent(String arg);

    private native String decodeSMContent(String arg);

    private native String encodeAESContent(String arg);

    private native String decodeAESContent(String arg);

    public native String getSDKKeyInfo();

    public native String getSDKKeyInfoBySMx();
}
