/*
 * Static string and byte helpers: the "fab" padding pattern in lower and upper case, hex
 * conversion both ways, Base64 and MD5 hex of data, and reading an InputStream to its end.
 * padOrTruncate builds a fixed 20-character string from the upper-case pad.
 */
package com.veltefen.idocr.card;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {

    /**
     * Builds a string of exactly length characters from repeats of "fab"; length=7 gives
     * "fabfabf". Zero or negative length gives "".
     */
    public static String repeatLowerFab(int length) {
        int fullCount = length / 3;
        int remainder = length % 3;
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < fullCount; n++) {
            sb.append("fab");
        }
        return sb.append(remainder == 1 ? "f" : remainder == 2 ? "fa" : "").toString();
    }

    public static String encodeBase64(InputStream inputStream) throws IOException {
        // Reads the whole stream first. NO_WRAP keeps line breaks out of the Base64 text.
        return new String(Base64.encode(readStream(inputStream), Base64.NO_WRAP));
    }

    public static String bytesToHex(byte[] bytes) {
        String hexString;
        String str = "";
        try {
            // Gives two upper-case hex digits per byte; for example {0x0A, (byte) 0xFF} gives
            // "0AFF". A null array throws inside the try and yields "".
            for (int i = 0; i < bytes.length; i++) {
                hexString = Integer.toHexString(bytes[i] & 255);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                str = str + hexString.toUpperCase();
            }
        } catch (Exception ignored) {
        }
        return str;
    }

    public static byte[] hexToBytes(String str) {
        int length = str.length();
        // Expects an even number of hex digits: an odd length throws
        // StringIndexOutOfBoundsException at the last digit. Character.digit returns -1 for a
        // non-hex character, and that value goes into the byte with no error. For example, "1F"
        // gives (1 << 4) + 15 = 31.
        byte[] bytes = new byte[(length / 2)];
        int i = 0;
        while (i < length) {
            bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
            i += 2;
        }
        return bytes;
    }

    /**
     * Upper-case twin of repeatLowerFab: length 5 gives "FABFA".
     */
    public static String repeatUpperFab(int length) {
        int fullCount = length / 3;
        int remainder = length % 3;
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < fullCount; n++) {
            sb.append("FAB");
        }
        return sb.append(remainder == 1 ? "F" : remainder == 2 ? "FA" : "").toString();
    }

    public static String padOrTruncate(String str) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Non-empty input always gives 20 characters. Longer strings keep their last 20; shorter
        // ones are padded, so "ABC" becomes "ABCFABFABFABFABFABFA".
        if (str.length() > 20) {
            return str.substring(str.length() - 20);
        }
        return sb.append(str).append(repeatUpperFab(20 - str.length())).toString();
    }

    public static final byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        while (true) {
            int read = inputStream.read(buffer, 0, buffer.length);
            // Reads in 100-byte chunks; a return of -1, or of 0, ends reading.
            if (read <= 0) {
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
    }

    public static String md5Hex(String str) {
        char[] chars = str.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Each char is cut to its low 8 bits instead of being encoded, so only characters up
            // to U+00FF hash as their Latin-1 bytes.
            bytes[i] = (byte) chars[i];
        }
        byte[] digest = null;
        try {
            digest = MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        // Each digest byte becomes two lower-case hex digits, with zero-padding below 16.
        for (byte value : digest) {
            int unsigned = value & 0xff;
            if (unsigned < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(unsigned));
        }
        return sb.toString();
    }

    public static String hexToString(String str) {
        char[] chars = str.toCharArray();
        byte[] bytes = new byte[(str.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int pos = i * 2;
            // Only upper-case hex digits are recognised; indexOf gives -1 for others. A trailing
            // odd character is ignored because length / 2 rounds down. For example, "4142" gives
            // the bytes 0x41 and 0x42, which are turned into text with the platform charset.
            bytes[i] = (byte) ((("0123456789ABCDEF".indexOf(chars[pos]) * 16) + "0123456789ABCDEF".indexOf(chars[pos + 1])) & 255);
        }
        return new String(bytes);
    }

    public static String utf8ToHex(String str) throws UnsupportedEncodingException {
        char[] charArray = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bytes = str.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            // Writes the high nibble, then the low nibble, of each UTF-8 byte; byte 0xC3 gives
            // "C3".
            sb.append(charArray[(bytes[i] & 240) >> 4]);
            sb.append(charArray[bytes[i] & 15]);
        }
        return sb.toString();
    }
}
