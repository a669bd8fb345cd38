package com.tortetra.android.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number text.
 */
public class NumberFormatUtils {

    /** Two decimals, half up, e.g. 87.345 as "87.35". */
    public static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
