/*
 * Scales and centers the home activity's root layout to a preset aspect ratio picked from the
 * content view's measured proportions. Orientation strings from the app config, the attached page,
 * route changes and a new top page all pass through setOrientation, which requests user rotation
 * and reruns applyLayout. applyLayout picks its inputs from that string and the display rotation,
 * and waits for the next global layout while the view is still unmeasured.
 */
package com.syvonix.lib.applet.orientation.adaptive

import android.content.pm.ActivityInfo
import android.view.Surface
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.syvonix.lib.applet.adaptive.MainAdaptive
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.file.getStatusBarHeight
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.PageContainer
import com.syvonix.lib.applet.utils.AspectRatio

internal class HomeAspectRatioOrientation(activity: FinAppHomeActivity) : MainAdaptive(activity) {

    private var orientation: String = ""
    /**
     * Filled on first use by getTargetRatio; nothing in this class clears it, so later size
     * changes keep the first preset chosen.
     */
    private var cachedRatio: AspectRatio? = null

    private fun setOrientation(orientation: String?) {
        this.orientation = orientation ?: ""
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        applyLayout()
    }

    override fun onPageAttached(page: PageContainer) {
        super.onPageAttached(page)
        setOrientation(page.getPageOrientation())

        // Only the current tab page registers this object as a page listener; onTopPageChanged
        // removes it from that page again.
        if (page.isCurrentTabPage()) {
            page.addPageListener(this)
        }
    }

    override fun onRouteChanged(page: PageContainer, toUrl: String, fromUrl: String?) {
        setOrientation(page.getPageOrientation())
    }

    override fun onTopPageChanged(page: PageContainer, topPage: PageContainer) {
        super.onTopPageChanged(page, topPage)
        page.removePageListener(this)
        setOrientation(topPage.getPageOrientation())
    }

    // 选取与当前视图宽高比最接近的预设比例，并缓存
    private fun getTargetRatio(): AspectRatio {
        // Example: a 1080x1920 view gives 0.5625 and matches the 9/16 key exactly; a 1200x1600
        // view gives 0.75 and matches 3/4, which still yields the 9:16 preset. A zero height
        // leaves no preset chosen and the !! below throws, so callers must check the size first,
        // as applyLayout does.
        if (cachedRatio == null) {
            val viewRatio = if (displayRotation() == Surface.ROTATION_180) {
                contentView.height.toFloat() / contentView.width
            } else {
                contentView.width.toFloat() / contentView.height
            }

            var targetRatio: AspectRatio? = null
            var preDiff = Float.MAX_VALUE
            RATIO_PRESETS.forEach {
                val value = it.key
                val diff = Math.abs(viewRatio - value)
                // Strict less-than keeps the earlier preset on a tie, and mapOf keeps insertion
                // order.
                if (diff < preDiff) {
                    targetRatio = it.value
                    preDiff = diff
                }
            }
            cachedRatio = targetRatio
        }
        return cachedRatio!!
    }

    /**
     * The arguments are ignored; the listener reapplies the layout after the next layout pass and
     * unregisters itself, so each call runs it once.
     */
    override fun onLayoutChanged(width: Int, height: Int) {
        // 等下一次布局完成后再重新计算
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                applyLayout()
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    // 按页面方向将根布局缩放到目标比例并居中
    private fun applyLayout() {
        if (isOrientationLocked()) {
            return
        }

        // Not measured yet: wait for the next global layout instead of caching a ratio from it.
        if (contentView.width == 0 || contentView.height == 0) {
            onLayoutChanged(contentView.width, contentView.height)
            return
        }

        val viewRatio = AspectRatio(contentView.width, contentView.height)

        val containerWidth = viewRatio.width - activity.getStatusBarHeight()
        val containerHeight = viewRatio.height

        val w: Int
        val h: Int
        val wratio: Float
        val hratio: Float
        // Any value other than landscape or auto, including the empty default, takes the else
        // branch.
        when (orientation) {
            "landscape" -> {
                if (displayRotation() == Surface.ROTATION_180) {
                    w = viewRatio.height
                    h = viewRatio.width
                } else {
                    w = getTargetRatio().width
                    h = getTargetRatio().height
                }
                wratio = viewRatio.height.toFloat()
                hratio = w.toFloat()
            }
            "auto" -> {
                if (displayRotation() == Surface.ROTATION_180) {
                    w = viewRatio.height
                    h = viewRatio.width
                    wratio = viewRatio.height.toFloat()
                    hratio = w.toFloat()
                } else {
                    w = getTargetRatio().height
                    h = getTargetRatio().width
                    wratio = viewRatio.width.toFloat()
                    hratio = h.toFloat()
                }
            }
            else -> {
                if (displayRotation() == Surface.ROTATION_180) {
                    w = viewRatio.width
                    h = viewRatio.height
                } else {
                    w = getTargetRatio().height
                    h = getTargetRatio().width
                }
                wratio = viewRatio.width.toFloat()
                hratio = h.toFloat()
            }
        }

        // Example for the else branch at a rotation other than 180, with a 1080x1920 view and the
        // 9:16 preset: w=16, h=9, ratio=1080/9=120, so newWidth=min(1920, 1920)=1920 and
        // newHeight=min(1080, 1080 minus the status bar height).
        val ratio = wratio / hratio

        val newWidth = Math.min((ratio * w).toInt(), containerHeight)
        val newHeight = Math.min((ratio * h).toInt(), containerWidth)

        val lp = getRootLayout().layoutParams as ViewGroup.MarginLayoutParams
        lp.width = newWidth
        lp.height = newHeight

        // Margins split the leftover space evenly; integer division drops an odd pixel.
        lp.leftMargin = ((containerHeight - newWidth) / 2)
        lp.topMargin = ((containerWidth - newHeight) / 2)

        getRootLayout().requestLayout()
    }

    override fun loadAppConfig() {
        super.loadAppConfig()
        orientationHost().register(this)
    }

    override fun onConfigReady(appConfig: AppConfig) {
        super.onConfigReady(appConfig)
        // The app-level window orientation holds until a page attaches or the route or top page
        // changes, and each of these overwrites it.
        setOrientation(appConfig.getWindowOrientation())
    }

    companion object {

        /**
         * Keys are width-over-height ratios; both 9/16 and 3/4 map to the 9:16 preset, so no 3:4
         * preset is ever produced.
         */
        private val RATIO_PRESETS = mapOf(
            (9f / 16) to AspectRatio(9, 16),
            (3f / 4) to AspectRatio(9, 16),
            (2f / 3) to AspectRatio(2, 3),
            (1f / 2) to AspectRatio(1, 2)
        )
    }
}
