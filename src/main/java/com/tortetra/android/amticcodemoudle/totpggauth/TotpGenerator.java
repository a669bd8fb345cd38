package com.tortetra.android.amticcodemoudle.totpggauth;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238 over RFC 4226 HOTP): HMAC-SHA1 of the number of 30-second
 * steps since the epoch, keyed with the Base32 secret, truncated to 6 decimal digits.
 */
public class TotpGenerator {
    private static final int STEP_SECONDS = 30;
    private static final int MODULO = 1_000_000;
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /** The code of the current time step; leading zeros are not kept (the number is returned). */
    public int generateCode(String secret) {
        return generateCode(secret, System.currentTimeMillis() / 1000 / STEP_SECONDS);
    }

    /** Seconds already gone in the current step, 0..29. */
    public long getElapsedSeconds(long timeMillis) {
        return timeMillis / 1000 % STEP_SECONDS;
    }

    int generateCode(String secret, long step) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            byte[] key = decodeBase32(secret);
            // HMAC pads a short key with zero bytes, so an empty key equals one zero byte.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "RAW"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return binary % MODULO;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Case-insensitive; padding, spaces and any character outside the Base32 alphabet are skipped,
     * so a mistyped secret still gives a code (one that will not match the service).
     */
    static byte[] decodeBase32(String secret) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char c : (secret == null ? "" : secret).toUpperCase(Locale.ROOT).toCharArray()) {
            int value = BASE32.indexOf(c);
            if (value < 0) {
                continue;
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                out.write(buffer >> (bits - 8));
                bits -= 8;
                buffer &= (1 << bits) - 1;
            }
        }
        return out.toByteArray();
    }
}
