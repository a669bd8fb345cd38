package com.syvonix.lib.applet.file

import android.content.Context
import android.view.View

// 完成屏幕密度的转换

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
fun Context.dipToPx(dipValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Truncates toward zero: 1.5dp at density 2.625 is 3.9375, so 3 px.
    return (dipValue * scale).toInt()
}

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)[整数]
 */
fun Context.dipToPxInt(dipValue: Int): Int {
    val scale = resources.displayMetrics.density
    return (dipValue * scale).toInt()
}

fun View.viewDipToPx(dipValue: Float): Int = context.dipToPx(dipValue)

fun View.viewDipToPxInt(dipValue: Int): Int = context.dipToPxInt(dipValue)

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
 */
fun Context.pxToDip(pxValue: Int): Float {
    val scale = resources.displayMetrics.density
    return pxValue / scale
}

fun View.viewPxToSp(pxValue: Int): Float = context.let {
    it.pxToSp(pxValue)
}

fun Context.pxToSp(pxValue: Int): Float {
    // scaledDensity includes the user's font size setting, so the result changes with it.
    val fontScale = resources.displayMetrics.scaledDensity
    return pxValue / fontScale
}

/** dp ↔ px for callers that use the object form. */
object DensityUtil2 {
    @JvmStatic
    fun dp2px(context: Context, dp: Number): Int = context.dipToPx(dp.toFloat())

    @JvmStatic
    fun px2dp(context: Context, px: Number): Float = px.pixels2dp(context)
}
