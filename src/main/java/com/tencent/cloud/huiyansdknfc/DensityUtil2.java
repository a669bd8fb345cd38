package com.tencent.cloud.huiyansdknfc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Screen sizes, the device state sent with the login, and the server-key encryption of the
 * one-time AES key.
 */
public class DensityUtil2 {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "1" for a debuggable app, else "0". */
    public static String getStatus(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "1" : "0";
    }

    /**
     * RSA (PKCS#1) with the NFC service's public key, Base64 (X.509, system property
     * "app.nfc.publickey"); without a key, encryption fails.
     */
    public static String encryptKey(byte[] key) throws GeneralSecurityException {
        String pem = System.getProperty("app.nfc.publickey");
        if (pem == null) {
            throw new GeneralSecurityException("no NFC service key");
        }
        PublicKey server = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(pem, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, server);
        return Base64.encodeToString(cipher.doFinal(key), Base64.NO_WRAP);
    }
}
