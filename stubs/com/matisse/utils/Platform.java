/*
 * Stand-in for Matisse (Kotlin fork, com.matisse): platform helpers.
 */
package com.matisse.utils;

import android.content.Context;

public final class Platform {

    private Platform() {
    }

    public static String getPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }
}
