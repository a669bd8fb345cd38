package com.syvonix.finochat.sdkcore.client;

import java.util.Map;

/**
 * The licence service of the SDK core: decodes the SDK keys the host was given, encodes stored
 * content and signs requests and events.
 */
public interface IFinoLicenseService {

    String decodeAESContent(String content, int type);

    String decodeKey(String content, int type);

    String decodeKeyBySMx(String content, int type);

    String decodeSMContent(String content, int type);

    String encodeAESContent(String content, int type);

    String encodeSMContent(String content, int type);

    Map<String, String> getSDKKey();

    Map<String, String> getSDKKeyBySMx();

    String messageDigestSha256(String message);

    String messageDigest(String message);
}
