/*
 * Gathers Context extensions that turn dp into pixels, read display and system-bar sizes, and sort
 * the running device into phone, tablet, television or car. The device checks all go through
 * getUiModeType, which reads the UI mode type from UiModeManager once and keeps it in a file-level
 * cache shared by every later call. isLargeScreenLayout adds the screen-layout size bits for the
 * tablet case. Status bar height is read from framework resources and rescaled when the app's
 * density differs from the system's. The JvmName puts these functions on a Java class named
 * AppletActivityKind.
 */
@file:JvmName("AppletActivityKind")

package com.syvonix.lib.applet.file

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * Dp to pixels.
 */
fun Context.dp2pixels(dp: Number): Int = let {
    (it.resources.displayMetrics.density * dp.toFloat()).toInt()
}

/**
 * GetAppID
 */
fun Context.getCurrentAppId(): String {
    // Only an app home activity carries an applet id; any other context throws here, and a null
    // appId throws from the !! below.
    if (this !is FinAppHomeActivity) throw IllegalArgumentException("")
    return appContext.appId!!
}

/**
 * Override activity transition.
 */
fun Context.overrideActivityTransition(
        enterAnim: Int,
        exitAnim: Int
) {
    (this as? Activity)?.overridePendingTransition(
            enterAnim,
            exitAnim
    )
}

fun Context.showToast(message: CharSequence) {
    runOnUiThread {
        toast(message)
    }
}

fun Context.showToastRes(textResId: Int) {
    runOnUiThread {
        toast(textResId)
    }
}

/**
 * Checks whether a permission is declared in the merged AndroidManifest.xml
 * of this app.
 *
 * @return Whether the permission exists in the app's AndroidManifest.xml
 */
fun Context.isPermissionDeclared(permission: String): Boolean {
    // requestedPermissions is null when the manifest requests nothing, which yields false;
    // getPackageInfo throws NameNotFoundException if the package cannot be found.
    return packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(permission)
            ?: false
}

/**
 * Density, android.util.DisplayMetrics
 */
fun Context.getDensity() = let {
    it.resources.displayMetrics.density
}

// Cached after the first lookup
private var cachedUiModeType: Int? = null

/**
 * The first call decides the cached value, so later calls return it whatever context they pass.
 */
fun getUiModeType(context: Context): Int {
    if (cachedUiModeType == null) {
        val systemService: Any = context.getSystemService(Context.UI_MODE_SERVICE)
        // Throws IllegalStateException when the service lookup returns null, before the cast.
        checkSystemService(systemService)
        cachedUiModeType = (systemService as UiModeManager).currentModeType
    }
    return cachedUiModeType!!
}

fun Context.getNavigationBarHeight(): Int {
    val id = resources.getIdentifier("navigation_bar_height",
        "dimen", "android")
    var result = 0
    // getIdentifier gives 0 when the framework has no such dimension, so the height stays 0.
    if (id > 0) {
        result = resources.getDimensionPixelSize(id)
    }
    return result
}

fun Context.getStatusBarHeight(): Int {
    val context: Context = this
    var result = 0
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        var realStatusBarHeight: Int = context.resources.getDimensionPixelSize(resourceId)
        // The same resource id read through system resources gives the height at the system's
        // density, used as a fallback below.
        val systemStatusBarHeight: Int = Resources.getSystem().getDimensionPixelSize(resourceId)

        // 根据密度的变化
        val appDensity: Float = context.resources.displayMetrics.density
        val systemDensity: Float = Resources.getSystem().displayMetrics.density
        if (appDensity != systemDensity) {
            // Converts the app-density height to the system density, rounding half away from zero;
            // e.g. 72 px at app density 3.0 and system density 2.75 gives 66.
            val float = realStatusBarHeight * systemDensity / appDensity
            var round: Int
            round = if (float >= 0) {
                (float + 0.5f).toInt()
            } else {
                (float - 0.5f).toInt()
            }
            realStatusBarHeight = round
        }
        // Heights under 20 dp at system density are not accepted: with density 2.75 the bound is
        // 55 px, so 66 is kept.
        val defaultSize = 20f * systemDensity
        val newResult = if (realStatusBarHeight < defaultSize) {
            systemStatusBarHeight
        } else {
            realStatusBarHeight
        }
        // If even the system value is under the bound, 25 dp is used instead, e.g. 25 × 2.75 + 0.5
        // = 69.25, giving 69.
        result = if (newResult < defaultSize) {
            (25f * systemDensity + 0.5f).toInt()
        } else {
            newResult
        }
    }
    return result
}

fun Context.getScreenOrientation(): Int {
    if (this is FinAppHomeActivity) {
        // An applet home activity reports the orientation its container holds, not the
        // configuration's.
        return finAppletContainer.getOrientation()
    }
    // Falls back to 1, Configuration.ORIENTATION_PORTRAIT, when resources or configuration are
    // null.
    return resources?.configuration?.orientation ?: 1
}

/**
 * Anything not a car, television or large normal-mode screen counts as a phone, so other mode
 * types such as watch also land here.
 */
fun Context.isPhone() = getUiModeType(this).let { uiMode ->
    !isCarMode(uiMode) && !isTelevisionMode(uiMode) && !isLargeScreenLayout(this, uiMode)
}

fun Context.isTablet() = getUiModeType(this).let { uiMode ->
    isLargeScreenLayout(this, uiMode)
}

fun Context.isTelevision() = getUiModeType(this).let { uiMode ->
    isTelevisionMode(uiMode)
}

fun Context.isCar() = getUiModeType(this).let { uiMode ->
    return@let isCarMode(uiMode)
}

/** The host's manifest fixes this screen in portrait. */
fun Context.isFixedPortrait(): Boolean = this is Activity &&
        packageManager.getActivityInfo(componentName, 0).screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

/** A display that stands landscape: a television's or a car's. */
fun Context.isLandscape() = isTelevision() || isCar()

/** A large screen: the applet is shown at a phone's aspect ratio on it. */
fun Context.isAdaptive() = isTablet()

private fun isCarMode(uiMode: Int): Boolean = uiMode == Configuration.UI_MODE_TYPE_CAR

private fun isTelevisionMode(uiMode: Int): Boolean = uiMode == Configuration.UI_MODE_TYPE_TELEVISION

/**
 * The infix and binds tighter than >=, so only the size bits are compared, and both LARGE and
 * XLARGE layouts pass.
 */
private fun isLargeScreenLayout(context: Context, uiMode: Int): Boolean =
        uiMode == Configuration.UI_MODE_TYPE_NORMAL
                && context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

/**
 * getRealMetrics fills the full display size, without subtracting areas such as the navigation
 * bar, not just the app window.
 */
fun Context.getWindowWidth(): Int = DisplayMetrics().let {
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(it)
    it.widthPixels
}

fun Context.getWindowHeight(): Int = DisplayMetrics().let {
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(it)
    it.heightPixels
}

/** The system service asked for must exist on this device. */
private fun checkSystemService(service: Any?) {
    checkNotNull(service) { "system service not available" }
}
