/*
 * Masks the middle of a string with asterisks while keeping some characters at each end.
 * maskMiddle and maskPhone only choose how many head and tail characters to keep and then delegate
 * to maskKeepEnds. Null or empty input is returned as is.
 */
package com.pelvevo.homemoudle.helper;

import android.text.TextUtils;

public class MaskUtil {
    public static String maskMiddle(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // About a third is kept at each end, and the head gets one extra when the length is not a
        // multiple of 3; for example, length 8 gives num 2, keeps 3 and 2, and masks 3.
        int num = str.length() / 3;
        if (str.length() % 3 == 0) {
            return maskKeepEnds(str, num, num);
        }
        return maskKeepEnds(str, num + 1, num);
    }

    public static String maskKeepEnds(String str, int keepHead, int keepFoot) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // A string no longer than the two kept ends comes back unmasked, which also keeps the star
        // count below positive.
        if (str.length() <= keepHead + keepFoot) {
            return str;
        }
        StringBuilder stringBuilder = new StringBuilder(str.substring(0, keepHead));
        // Writes one star per hidden character; for example, 11 characters keeping 3 and 2 gives 6
        // stars.
        for (int i = str.length() - keepFoot - keepHead; i > 0; i--) {
            stringBuilder.append("*");
        }
        stringBuilder.append(str.substring(str.length() - keepFoot));
        return stringBuilder.toString();
    }

    // 11-character numbers keep the first 3 and last 2 characters
    public static String maskPhone(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // Any other length falls back to the third-based split of maskMiddle.
        if (str.length() != 11) {
            return maskMiddle(str);
        }
        return maskKeepEnds(str, 3, 2);
    }

}
