/*
 * Detects soft-keyboard height by watching how a window's visible area shrinks. On show, a
 * full-screen PopupWindow lays out once so the full visible height can be recorded for both
 * orientations; then it is replaced by observerWindow. observerWindow resizes with the input
 * method and reports each relayout to layoutListener. layoutListener compares the visible bottom
 * against the stored height and sends changes to observers through notifyKeyboardHeightChanged,
 * which drops repeats. show must run before any detection happens, and dismiss stops it.
 */
package com.syvonix.lib.applet.page

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.syvonix.lib.applet.file.getNavigationBarHeight
import com.syvonix.lib.applet.file.isTablet
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.file.copyForEach
import java.util.LinkedList
import kotlin.math.abs

class KeyboardHeightProvider(activity: Activity) {
    /**
     * Full-size measuring window, shown only until its first layout.
     */
    private val keyboardWindow = PopupWindow(activity).apply {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        val content = if (showDebugView()) {
            TextView(activity).apply {
                val strokeWidth = 1.dp2pixels(activity)
                val strokeColor = Color.LTGRAY
                val gap = 4.dp2pixels(activity)
                val gradientDrawable = GradientDrawable().apply {
                    setStroke(strokeWidth, strokeColor, gap.toFloat(), gap.toFloat())
                }
                background = gradientDrawable
            }
        } else {
            View(activity)
        }
        contentView = content
        // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the window sit alongside the keyboard and
        // shrink its visible frame when the keyboard appears.
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 0f
        }
        setBackgroundDrawable(ColorDrawable(0))
    }
    /**
     * Long-lived detector window. Its width is 0 unless the debug view is on, so it takes up no
     * screen space.
     */
    private val observerWindow = PopupWindow(activity).apply {
        width = if (showDebugView()) 16.dp2pixels(activity) else 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        val content = if (showDebugView()) {
            TextView(activity).apply {
                val strokeWidth = 1.dp2pixels(activity)
                val strokeColor = Color.LTGRAY
                val gap = 4.dp2pixels(activity)
                val gradientDrawable = GradientDrawable().apply {
                    setStroke(strokeWidth, strokeColor, gap.toFloat(), gap.toFloat())
                }
                background = gradientDrawable
                gravity = Gravity.CENTER
                text = "键盘高度检测器"
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            }
        } else {
            View(activity)
        }
        contentView = content
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = 0f
        }
        setBackgroundDrawable(ColorDrawable(0))
    }

    private var keyboardVisible = false
    private var lastOrientation = currentOrientation
    /**
     * Stays at -1 until the first notification; the setter is private, so it only changes through
     * notifyKeyboardHeightChanged.
     */
    var keyboardHeight = -1
        private set
    /**
     * Full visible heights captured in show; they stay -1 until the first layout of
     * keyboardWindow.
     */
    private var portraitHeight = -1
    private var landscapeHeight = -1
    /**
     * Recovered from the content view's context, which was created with the constructor's
     * activity.
     */
    private val activity: Activity
        get() = observerWindow.contentView.context as Activity
    private val decorView: View
        get() = activity.window.decorView
    private val observers = LinkedList<KeyboardHeightObserver>()

    /**
     * Attached to observerWindow only after the reference heights are known.
     */
    private val layoutListener = object : View.OnLayoutChangeListener {
        private var previousOrientation = currentOrientation
        private val windowVisibleFrame = Rect()

        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // An all-zero old frame marks the first layout, which carries no change to compare.
            if (oldLeft == 0 && oldTop == 0 && oldRight == 0 && oldBottom == 0) return
            // Orientation changes are sent before the height check, so observers see them first.
            if (currentOrientation != previousOrientation) {
                notifyOrientationChanged(previousOrientation, currentOrientation)
                previousOrientation = currentOrientation
            }
            observerWindow.contentView.getWindowVisibleDisplayFrame(windowVisibleFrame)
            // On tablets, the navigation bar height is added to the bottom, so the bar is not
            // counted as keyboard.
            if (activity.isTablet()) {
                windowVisibleFrame.bottom =
                    windowVisibleFrame.bottom + activity.getNavigationBarHeight()
            }
            when (currentOrientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    val visibleHeight = windowVisibleFrame.bottom
                    // With portraitHeight 2000, a bottom of 1200 gives 800 ≥ 333, which reports a
                    // popup of 800. A bottom of 1900 gives 100 and reports nothing. A bottom of
                    // 2000 or more reports hidden.
                    val heightDiff = portraitHeight - visibleHeight
                    val absDiff = abs(heightDiff)
                    if (heightDiff <= 0) { // 可见区域未缩小，视为键盘收起
                        notifyKeyboardHeightChanged(0, currentOrientation, false)
                    } else if (absDiff >= portraitHeight / 6) { // 缩小超过 1/6 才视为键盘弹出
                        notifyKeyboardHeightChanged(absDiff, currentOrientation, true)
                    }
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    val visibleHeight = windowVisibleFrame.bottom
                    val heightDiff = landscapeHeight - visibleHeight
                    val absDiff = abs(heightDiff)
                    if (heightDiff <= 0) { // 可见区域未缩小，视为键盘收起
                        notifyKeyboardHeightChanged(0, currentOrientation, false)
                    } else if (absDiff >= landscapeHeight / 6) { // 缩小超过 1/6 才视为键盘弹出
                        notifyKeyboardHeightChanged(absDiff, currentOrientation, true)
                    }
                }
            }
        }
    }

    private fun notifyOrientationChanged(lastOrientation: Int, currentOrientation: Int) {
        observers.copyForEach {
            it.onOrientationChanged(lastOrientation, currentOrientation)
        }
    }

    /**
     * Returns early when height, orientation and visibility all match the last report, so
     * observers only see real changes.
     */
    private fun notifyKeyboardHeightChanged(height: Int, orientation: Int, isPopup: Boolean) {
        if (height == keyboardHeight && orientation == lastOrientation && isPopup == keyboardVisible) {
            return
        }
        keyboardHeight = height
        lastOrientation = orientation
        keyboardVisible = isPopup
        observers.copyForEach {
            it.onKeyboardHeightChanged(height, orientation, isPopup)
        }
    }

    /**
     * Lets outside code push a height through the same dedupe, using the current orientation.
     */
    fun updateKeyboardHeight(height: Int, isPopup: Boolean) {
        notifyKeyboardHeightChanged(height, currentOrientation, isPopup)
    }

    /**
     * Duplicates are ignored, so each observer is notified at most once per change.
     */
    fun addObserver(item: KeyboardHeightObserver) {
        if (observers.contains(item)) return
        observers.add(item)
    }

    /**
     * Registers a one-shot listener and then shows the measuring window. The listener, after its
     * first layout, swaps in the observer window.
     */
    fun show() {
        keyboardWindow.contentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            private val visibleFrame = Rect()

            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // 仅在首次布局时记录横竖屏下的完整可见高度
                if (!(oldLeft == 0 && oldTop == 0 && oldRight == 0 && oldBottom == 0)) return
                keyboardWindow.contentView.getWindowVisibleDisplayFrame(visibleFrame)
                // In portrait, bottom is the portrait height and right is used as the landscape
                // height; in landscape the two are swapped.
                when (currentOrientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        portraitHeight = visibleFrame.bottom
                        landscapeHeight = visibleFrame.right
                    }
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        portraitHeight = visibleFrame.right
                        landscapeHeight = visibleFrame.bottom
                    }
                }
                // The listener removes itself and dismisses the window, so the measurement runs
                // once per show.
                keyboardWindow.contentView.removeOnLayoutChangeListener(this)
                keyboardWindow.dismiss()
                observerWindow.contentView.addOnLayoutChangeListener(layoutListener)
                observerWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0)
            }
        })
        keyboardWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0)
    }

    /**
     * Removing an observer that is not registered does nothing.
     */
    fun removeObserver(item: KeyboardHeightObserver) {
        if (!observers.contains(item)) return
        observers.remove(item)
    }

    /**
     * Only observerWindow is closed here; keyboardWindow was already dismissed after its first
     * layout.
     */
    fun dismiss() {
        observerWindow.contentView.removeOnLayoutChangeListener(layoutListener)
        observerWindow.dismiss()
    }

    private val currentOrientation: Int
        get() {
            return activity.resources.configuration.orientation
        }

    /**
     * Always returns false, so both windows use plain Views without the labelled, dashed-border
     * TextView.
     */
    private fun showDebugView(): Boolean {
        return false
    }
}
