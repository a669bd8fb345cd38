/*
 * Encodes a byte array as Base32 text using the digits-then-letters alphabet, with '=' padding for
 * a partial final group.
 */
package com.welvilio.sdk.webview;

/** Base32编码工具类 */
public class Base32Encoder {

    /** Base32编码（RFC4648标准） */
    public static String encodeBase32(byte[] data) {
        /* Base32是将每5个Byte(40bit)转为8个字符(每个5bit)的操作(Byte按Big-Endian顺序存放) */
        final String sBase32Chars = "0123456789ABCDEFGHIJKLMNOPQRSTUV";

        // 计算填充'='的个数
        int nPaddingCount = (int) (8.0 - data.length % 5 * 1.6) % 8;
        // Leftover byte counts 0, 1, 2, 3 and 4 give padding 0, 6, 4, 3 and 1. The same number of
        // zero bytes is appended, which is always enough to complete the final 5-byte group.
        byte[] newData = new byte[data.length + nPaddingCount];
        System.arraycopy(data, 0, newData, 0, data.length);

        StringBuilder result = new StringBuilder();

        int i = 0;

        // 按5字节一组的规则进行转换(RFC4648标准)
        while (i < data.length) {
            // Packs five bytes big-endian into 40 bits. The first two are cast to long because in
            // Java an int shifted by 32 is unchanged and one shifted by 24 can turn negative.
            long n = ((long) (newData[i] & 0xFF) << 32)
                    + ((long) (newData[i + 1] & 0xFF) << 24)
                    + ((newData[i + 2] & 0xFF) << 16)
                    + ((newData[i + 3] & 0xFF) << 8)
                    + (newData[i + 4] & 0xFF);

            result.append(sBase32Chars.charAt((int) ((n >> 35) & 0x1FL)));
            result.append(sBase32Chars.charAt((int) ((n >> 30) & 0x1FL)));
            result.append(sBase32Chars.charAt((int) ((n >> 25) & 0x1FL)));
            result.append(sBase32Chars.charAt((int) ((n >> 20) & 0x1FL)));
            result.append(sBase32Chars.charAt((int) ((n >> 15) & 0x1FL)));
            result.append(sBase32Chars.charAt((int) ((n >> 10) & 0x1FL)));
            result.append(sBase32Chars.charAt((int) ((n >> 5) & 0x1FL)));
            result.append(sBase32Chars.charAt((int) (n & 0x1FL)));

            i += 5;
        }

        String strPadding = "======";
        // Example: one input byte yields 8 characters, of which 2 are kept and 6 '=' are added.
        // Empty input returns an empty string.
        return result.substring(0, result.length() - nPaddingCount) + strPadding.substring(0, nPaddingCount);
    }
}
