/*
 * Parses a decimal string to int, turning any failure into -1 and logging it.
 */
package com.tortetra.android.common.utils;

public class NumberUtils {

    /**
     * 数字字符串转换成int，转换异常返回-1
     *
     * @param number 数字字符串
     * @return 该字符串为数字时，返回int数字，转换异常返回-1
     */
    public static int parseIntSafe(String number) {
        // -1 is both the failure marker and a valid result, so "-1" and "abc" give the same value.
        // Null and out-of-range input such as "3000000000" also give -1.
        int result = -1;
        try {
            result = Integer.parseInt(number);
        } catch (Exception e) {
            Logger2.logError("数字转换异常");
        }
        return result;
    }
}
