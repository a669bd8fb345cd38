/*
 * Puts a Window into full-screen or transparent status bar layouts by writing decorView's system
 * UI visibility flags. Both paths clear the translucent window flags first. Both add
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR by the same rule: when color is given and is not light, or when
 * color is null and fallbackColor is light.
 */
package com.syvonix.lib.applet.file

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.syvonix.lib.applet.utils.ColorUtil

/**
 * The flags are assigned as a whole, so flags set earlier on decorView are dropped, except the
 * light-status-bar bit kept when no color is given.
 */
fun Window.fullScreenOnBySystemUiFlags(color: Int? = null, fallbackColor: Int? = null, hideNavigation: Boolean = false) {
    val decorView = decorView

    // Clearing translucency leaves the layout to the visibility flags alone.
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    // Both choices hide the status bar with sticky immersion; hideNavigation also lays out under
    // and hides the navigation bar.
    var systemUiVisibility = if (hideNavigation) {
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    } else {
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_FULLSCREEN
    }
    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is only available from API 23.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // With neither color given, the current light-status-bar bit of decorView is carried over.
        val isLightStatusBarIcon = when {
            color != null -> {
                // 传递非 null
                !ColorUtil.isLightColor(color)
            }
            fallbackColor != null -> {
                ColorUtil.isLightColor(fallbackColor)
            }
            else -> {
                // 未指定颜色时沿用 decorView 当前的状态栏图标模式
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0
            }
        }
        if (isLightStatusBarIcon) {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    decorView.systemUiVisibility = systemUiVisibility
}

/**
 * 以默认的 hideNavigation 调用 fullScreenOnBySystemUiFlags
 */
fun Window.fullScreenOnByDefaultSystemUiFlags(color: Int?, fallbackColor: Int?) {
    // hideNavigation keeps its default of false, so the navigation bar stays visible.
    fullScreenOnBySystemUiFlags(color, fallbackColor)
}

/**
 * Lays content out under a status bar whose color and icon mode follow color and fallbackColor.
 */
fun Window.setStatusBarTransparent(
    color: Int?,
    fallbackColor: Int?
) {

    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

    val decorView = decorView
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // statusBarColor only takes effect while the window draws system bar backgrounds.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val isLightStatusBar = when {
            color != null -> {
                !ColorUtil.isLightColor(color)
            }
            fallbackColor != null -> {
                ColorUtil.isLightColor(fallbackColor)
            }
            else -> {
                // With no color given the light flag is not set, unlike the full-screen path,
                // which keeps the current bit.
                false
            }
        }

        if (isLightStatusBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBarColor = Color.TRANSPARENT
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                // Before API 23 the icons cannot be switched, so a black scrim at alpha 77 of 255,
                // about 30%, is drawn instead.
                statusBarColor = Color.argb(77, 0, 0, 0)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        } else {
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    } else {
        // Before Lollipop the flags are reset and the status bar color is not touched.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
