package com.tortetra.android.usermoudle.d;

/**
 * Keys of the user module's outside services: the sign-in service (Authing), one-key login and
 * the face/NFC verification. The sign-in service is reached under the app's base URL.
 */
public class AppConfig2 {
    public static final String appId = "YOUR_AUTHING_APP_ID";
    public static final String host = com.tortetra.android.common.AppConfig2.BASE_URL;
    public static final String publicKey = "YOUR_AUTHING_PUBLIC_KEY";
    /** One-key login business id. */
    public static final String secret = "YOUR_QUICKLOGIN_BUSINESS_ID";
    /** Face/NFC verification app id and key. */
    public static final String appCode = "YOUR_FACE_APP_ID";
    public static final String encryptedKey = "YOUR_FACE_LICENCE";
}
