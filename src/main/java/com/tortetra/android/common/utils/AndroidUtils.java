/*
 * Returns the device's user-visible Android release string.
 */
package com.tortetra.android.common.utils;

import android.os.Build;

/**
 * Android相关工具
 */
public class AndroidUtils {
    //获取android版本号
    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }
}
