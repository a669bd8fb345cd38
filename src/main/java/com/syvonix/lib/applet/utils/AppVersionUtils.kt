package com.syvonix.lib.applet.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** The host app's version as its package states it. */
object AppVersionUtils {

    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    @JvmStatic
    fun getVersionCode(context: Context): String =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toString()
}
