/*
 * Static helpers for checking X.509 certificates. They parse a certificate from a stream,
 * fingerprint a certificate as an uppercase hex SHA-256 of its DER encoding, and convert between
 * bytes and hex. certificatesMatch compares a locally parsed certificate with a server's
 * javax.security.cert certificate by subject, public key text and fingerprint. Failures are
 * printed and turned into null or false rather than thrown.
 */
package com.syvonix.lib.applet.ssl;

import android.text.TextUtils;

import com.syvonix.lib.applet.client.FinAppTrace;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertificateUtils {
    /**
     * 计算证书Hex SHA-256
     */
    public static String sha256Hex(Certificate cert) {
        if (cert == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] der = cert.getEncoded();
            return toHex(md.digest(der));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The same fingerprint for the older javax.security.cert type, so both certificate APIs
     * produce comparable strings.
     */
    public static String sha256Hex(javax.security.cert.Certificate cert) {
        if (cert == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] der = cert.getEncoded();
            return toHex(md.digest(der));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转16进制String
     */
    public static String toHex(byte[] bytes) {
        final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 将InputStream转化为X509Certificate
     */
    public static X509Certificate parseCertificate(InputStream inputStream) {
        if (inputStream == null) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            if (certificateFactory == null) return null;
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(inputStream);

            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            ks.setCertificateEntry(cert.getSubjectX500Principal().getName(), cert);

            inputStream.close();
            return cert;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All three checks must agree. A null certificate on either side returns false, and public
     * keys are compared through their toString text.
     */
    public static boolean certificatesMatch(X509Certificate localCert, javax.security.cert.X509Certificate serverCert) {
        if (localCert == null) return false;
        if (serverCert == null) return false;
        Principal principal = localCert.getSubjectDN();
        String localPrincipalString = (principal == null ? null : principal.toString());   // 证书的Subject
        PublicKey publicKey = localCert.getPublicKey();
        String localPublicKeyString = (publicKey == null ? null : publicKey.toString());   // 证书的公钥
        String localSha256 = CertificateUtils.sha256Hex(localCert);                        // 证书Hex值
        FinAppTrace.d("FinSSLSocketUtil", "localPrincipalString : " + localPrincipalString);
        FinAppTrace.d("FinSSLSocketUtil", "localPublicKeyString : " + localPublicKeyString);
        FinAppTrace.d("FinSSLSocketUtil", "localSha256 : " + localSha256);

        principal = serverCert.getSubjectDN();
        String serverPrincipalString = (principal == null ? null : principal.toString());  // 证书的Subject
        publicKey = serverCert.getPublicKey();
        String serverPublicKeyString = (publicKey == null ? null : publicKey.toString());  // 证书的公钥
        String serverSha256 = CertificateUtils.sha256Hex(serverCert);                      // 证书Hex值
        FinAppTrace.d("FinSSLSocketUtil", "serverPrincipalString : " + serverPrincipalString);
        FinAppTrace.d("FinSSLSocketUtil", "serverPublicKeyString : " + serverPublicKeyString);
        FinAppTrace.d("FinSSLSocketUtil", "serverSha256 : " + serverSha256);

        // TextUtils.equals treats two nulls as equal, so a value missing on both sides does not on
        // its own make the match fail.
        return TextUtils.equals(localPrincipalString, serverPrincipalString)
                && TextUtils.equals(localPublicKeyString, serverPublicKeyString) && TextUtils.equals(localSha256, serverSha256);
    }

    /**
     * 16进制String转字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        char[] hex = hexString.toCharArray();
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = "0123456789ABCDEF".indexOf(Character.toUpperCase(hex[i * 2])) & 0xFF;
            int low = "0123456789ABCDEF".indexOf(Character.toUpperCase(hex[i * 2 + 1])) & 0xFF;
            rawData[i] = (byte) ((high << 4) | low);
        }
        return rawData;
    }
}
