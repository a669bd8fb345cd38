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
    /** SM2 public key of the QR-code login service; system property "app.qr.publickey". */
    public static final String qrPublicKey = System.getProperty("app.qr.publickey",
            "043A5D6342286F396D5B235AA3DE6CAC58060D780E1F00010548B61EAED10F6822C79373F8526BEDA36D213E81FB06EDBF6E93CEBC1BB051D28AD1A6A7AC1ACE94");
}
