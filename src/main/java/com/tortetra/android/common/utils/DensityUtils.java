package com.tortetra.android.common.utils;

import android.content.Context;

/**
 * dp to pixel conversion with the screen density of the given context.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
