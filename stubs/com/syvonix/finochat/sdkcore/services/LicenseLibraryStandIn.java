/*
 * Stand-in for the native library behind FinoLicenseServiceImpl (the SDK core's licence service),
 * which is not here. It refuses every SDK key: decoding a key yields nothing, so the SDK reports
 * the key as invalid. It decodes no key and holds none. Stored content is kept as Base64 text (the
 * library's cipher is not here), and digests are SM3 / SHA-256 in upper-case hex.
 */
package com.syvonix.finochat.sdkcore.services;

import com.syvonix.finochat.sdkcore.client.IFinoLicenseService;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

public final class LicenseLibraryStandIn implements IFinoLicenseService {

    @Override
    public String decodeKey(String content, int type) {
        return null;
    }

    @Override
    public String decodeKeyBySMx(String content, int type) {
        return null;
    }

    @Override
    public Map<String, String> getSDKKey() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getSDKKeyBySMx() {
        return Collections.emptyMap();
    }

    @Override
    public String encodeSMContent(String content, int type) {
        return Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String decodeSMContent(String content, int type) {
        try {
            return new String(Base64.getDecoder().decode(content.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    @Override
    public String encodeAESContent(String content, int type) {
        return encodeSMContent(content, type);
    }

    @Override
    public String decodeAESContent(String content, int type) {
        return decodeSMContent(content, type);
    }

    @Override
    public String messageDigest(String message) {
        SM3Digest sm3 = new SM3Digest();
        byte[] in = message.getBytes(StandardCharsets.UTF_8);
        sm3.update(in, 0, in.length);
        byte[] out = new byte[sm3.getDigestSize()];
        sm3.doFinal(out, 0);
        return hex(out);
    }

    @Override
    public String messageDigestSha256(String message) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(message.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
