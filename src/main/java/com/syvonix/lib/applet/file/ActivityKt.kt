/*
 * Helpers for an Activity's window and screen size. They pick the status bar and full-screen
 * flags, enable display cutouts, and clear the window background. Size reads prefer the measured
 * root or content view, fall back to the display metrics while that view measures zero, and give
 * way to the float-window config when float mode is on. The status-bar and full-screen calls hand
 * off to Window extensions.
 */
@file:JvmName("ActivityKt")

package com.syvonix.lib.applet.file

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.main.FinAppHomeActivity

fun Activity.setStatusBarTransparent(color: Int?, systemUiVisibility: Int?) {
    // Both values go unchanged to the Window extension of the same name, and nothing happens when
    // the activity has no window.
    window?.let {
        it.setStatusBarTransparent(
            color,
            systemUiVisibility
        )
    }
}

/**
 * 根据 [FinAppHomeActivity]的根布局 | [android.R.id.content] 尺寸，获取屏幕高度
 */
internal fun Activity.appScreenHeight(): Int {
    // On the home activity, R.id.root is used and android.R.id.content is the fallback. A view
    // that has not been laid out yet measures 0.
    var height = if (this is FinAppHomeActivity) {
        (findViewById<View?>(R.id.root) ?: findViewById(android.R.id.content))?.measuredHeight ?: 0
    } else {
        findViewById<View>(android.R.id.content)?.measuredHeight ?: 0
    }
    // A zero measurement, for example before the first layout pass, is replaced by the full
    // display height.
    if (height == 0) {
        height = resources.displayMetrics.heightPixels
    }
    return height
}

/**
 * 根据 [FinAppHomeActivity]的根布局 | [android.R.id.content] 尺寸，获取屏幕宽度
 */
internal fun Activity.appScreenWidth(): Int {
    // Same lookup order as appScreenHeight, reading measuredWidth instead.
    var width = if (this is FinAppHomeActivity) {
        (findViewById<View?>(R.id.root) ?: findViewById(android.R.id.content))?.measuredWidth ?: 0
    } else {
        findViewById<View>(android.R.id.content)?.measuredWidth ?: 0
    }
    if (width == 0) {
        width = resources.displayMetrics.widthPixels
    }
    return width
}

/**
 * 根据 [FinAppHomeActivity]的根布局 | [android.R.id.content] 尺寸以及 [FinAppConfig.UIConfig]配置等，获取App屏幕宽度
 */
internal fun Activity.floatAppScreenWidth(): Int {
    val config =
        FinAppContext2.AppletConfig.getFinAppConfig().uiConfig?.floatWindowConfig
    // In float mode the configured width is returned as is, whatever the measured view size. With
    // no config, or with float mode off, the measured width is used.
    return if (config != null && config.floatMode) {
        config.width
    } else {
        appScreenWidth()
    }
}

/**
 * 根据 [FinAppHomeActivity]的根布局 | [android.R.id.content] 尺寸以及 [FinAppConfig.UIConfig]配置等，获取App屏幕高度
 */
internal fun Activity.floatAppScreenHeight(): Int {
    val config =
        FinAppContext2.AppletConfig.getFinAppConfig().uiConfig?.floatWindowConfig
    return if (config != null && config.floatMode) {
        config.height
    } else {
        appScreenHeight()
    }
}


/**
 * True when full-screen is requested either through the window layout flags or through the decor
 * view's system UI visibility.
 */
internal val Activity.isFullScreenOn: Boolean
    get() {
        // flags 中是否包含 flagAsNeed 的全部位
        fun hasFlags(flags: Int, flagAsNeed: Int): Boolean {
            // Clearing the wanted bits and OR-ing them back gives the original value only if every
            // wanted bit was already set. For example, flags 1010 and need 0010 give 1000|0010 =
            // 1010, which is true, while need 0100 gives 1110, which is false.
            return (flags and flagAsNeed.inv()) or flagAsNeed == flags
        }

        var result = false
        window?.apply {
            val flags = this.attributes.flags
            val systemUiVisibility = decorView.systemUiVisibility

            if (hasFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN) ||
                hasFlags(systemUiVisibility, View.SYSTEM_UI_FLAG_FULLSCREEN)
            ) {
                result = true
            }
        }
        return result
    }

fun Activity.enableDisplayCutout() {
    // The display cutout mode exists only from API 28, so older devices return without any change.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
    window?.let { window ->
        val lp = window.attributes
        lp?.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        // The modified params are assigned back so the window applies the new cutout mode.
        window.attributes = lp

    }
}

fun Activity.fullScreenOnBySystemUiFlags(
    uiFlags: Int? = null,
    windowFlags: Int? = null,
    ignoredNotchScreen: Boolean = false
) {
    window?.fullScreenOnBySystemUiFlags(uiFlags, windowFlags, ignoredNotchScreen)
}

/**
 * 隐藏状态栏
 */
fun Activity.hideStatusBar() {
    // This replaces the whole visibility mask, so any other system UI flags set earlier are
    // cleared.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
}

/**
 * 显示状态栏
 */
fun Activity.showStatusBar() {
    // Zero clears every system UI flag, not only the full-screen one.
    window.decorView.systemUiVisibility = 0
}

fun Activity.setWindowBackgroundTransparent() {
    window.apply {
        // The window gets a transparent drawable and the decor view's own background is removed,
        // so nothing opaque is drawn behind the content.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        decorView.background = null
    }
}
