/*
 * Measures the capsule's button container and reports its bounds in dp for both screen
 * orientations at once. getMenuButtonRect reads the current orientation and display metrics, asks
 * getHorizontalRect and getPortraitRect for one rectangle each, and nests them under "horizontal"
 * and "vertical". Each helper divides pixel sizes by density and truncates them to Int. It takes
 * the top from the enclosing CapsuleView. When the device is in the other orientation, it derives
 * left by keeping the button's right margin against the swapped screen dimensions.
 */
package com.syvonix.lib.applet.api.menu

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.floatAppScreenHeight
import com.syvonix.lib.applet.file.floatAppScreenWidth
import com.syvonix.lib.applet.file.getScreenOrientation
import com.syvonix.lib.applet.file.getStatusBarHeight
import com.syvonix.lib.applet.page.view.CapsuleView
import org.json.JSONObject

/**
 * 处理右上角按钮的逻辑
 */
internal class MenuHandler(private val activity: Activity) {

    private val resources: Resources by lazy { activity.resources }

    /**
     * Precondition: the view must have a CapsuleView ancestor, because the walk has no other exit
     * and casts each parent to View.
     */
    private fun recursiveFindCapsuleButton(p: View): View {
        val parent = p.parent
        return if (parent is CapsuleView) parent else recursiveFindCapsuleButton(parent as View)
    }

    private fun getHorizontalRect(p: View, screenOrientation: Int, displayMetrics: DisplayMetrics): JSONObject {
        val density = displayMetrics.density
        val width = p.width
        val height = p.height

        val viewWidth = (width / density).toInt()
        val viewHeight = (height / density).toInt()

        val x = IntArray(2)
        p.getLocationOnScreen(x)
        val htmlLeft = x[0]
        //视图顶部距离top为0的距离
        val capsuleView = recursiveFindCapsuleButton(p)
        // View.top is relative to the capsule's parent, not the screen, and here no status bar
        // height is added.
        val htmlTop = capsuleView.top

        val horizontalJsonObject = JSONObject()
        var leftdp = 0f
        //横屏时直接取按钮左边距，竖屏时按屏幕宽高换算
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftdp = htmlLeft.toFloat()
        } else {
            // Keeps the distance from the right edge when rotated. With screen width 1080, height
            // 2340, and the button at x 900 with width 150, the margin is 1080-(900+150)=30, so
            // left becomes 2340-30-150=2160 px.
            val leftRotate = activity.floatAppScreenWidth() - (htmlLeft + width)
            leftdp = (activity.floatAppScreenHeight() - leftRotate - width).toFloat()
        }
        // Converts to dp after the px choice, e.g. 2160 / 3.0 = 720.
        leftdp = leftdp / density

        //显示的大小，单位是dp
        val leftPx = leftdp
        val topPx = (htmlTop / density)
        val left = leftPx.toInt()
        val top = topPx.toInt()
        // Right and bottom add the truncated size to the truncated left/top, so they can differ by
        // one from converting the pixel edges directly.
        val right = left + viewWidth
        val bottom = top + viewHeight
        // A put failure is only logged, and the partly filled object is still returned.
        try {
            horizontalJsonObject.put("width", viewWidth)
                .put("height", viewHeight)
                .put("left", left)
                .put("top", top)
                .put("right", right)
                .put("bottom", bottom)
            FinAppTrace.d("MenuHandler", "getLandscape : " + horizontalJsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return horizontalJsonObject
    }

    private fun getPortraitRect(
        p: View,
        screenOrientation: Int,
        displayMetrics: DisplayMetrics
    ): JSONObject {
        val density = displayMetrics.density

        val width = p.width
        val height = p.height

        val viewWidth = (width / density).toInt()
        val viewHeight = (height / density).toInt()

        val x = IntArray(2)
        p.getLocationOnScreen(x)
        //左边距
        val htmlLeft = x[0]
        //视图顶部距离top为0的距离
        val capsuleView = recursiveFindCapsuleButton(p)
        val portraitJsonObject = JSONObject()
        // Unlike the landscape rectangle, the portrait top includes the status bar height.
        val htmlTop = capsuleView.top + activity.getStatusBarHeight()
        var leftPx = 0f

        //横屏时按屏幕宽高换算，竖屏时直接取按钮左边距
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Same right-margin mirroring as getHorizontalRect, applied here when the device is
            // currently landscape.
            val leftRotate = activity.floatAppScreenWidth() - (htmlLeft + width)
            leftPx = (activity.floatAppScreenHeight() - leftRotate - width).toFloat()
        } else {
            leftPx = htmlLeft.toFloat()
        }

        // Truncation, e.g. a capsule top of 20 plus a status bar of 72 gives 92 px, and 92 / 2.75
        // = 33.45 gives 33 dp.
        var leftdp = (leftPx / density).toInt()
        var topdp = (htmlTop / density).toInt()
        var rightPx = leftdp + viewWidth
        var bottomPx = topdp + viewHeight
        try {
            portraitJsonObject.put("width", viewWidth)
                .put("height", viewHeight)
                .put("left", leftdp)
                .put("top", topdp)
                .put("right", rightPx)
                .put("bottom", bottomPx)
            FinAppTrace.d("MenuHandler", "getPortrait : " + portraitJsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return portraitJsonObject
    }

    /**
     * 返回横屏与竖屏两种状态下右上角按钮的位置
     */
    fun getMenuButtonRect(buttonContainer: View): JSONObject {
        // Both rectangles use this one orientation reading and one DisplayMetrics, so they
        // describe the same layout state.
        val screenOrientation = activity.getScreenOrientation()
        val dm = resources.displayMetrics
        val menuButtonJsonObject = JSONObject()
        try {
            menuButtonJsonObject.put(
                "horizontal",
                getHorizontalRect(buttonContainer, screenOrientation, dm)
            ).put("vertical", getPortraitRect(buttonContainer, screenOrientation, dm))
            FinAppTrace.d("MenuHandler", "getMenuButtonBoundingClientRect : " + menuButtonJsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return menuButtonJsonObject

    }
}
