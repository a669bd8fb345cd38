/*
 * A FrameLayout that records its context's orientation when it is constructed and notifies one
 * optional listener when a configuration change reports a different orientation. Configuration
 * changes that leave the orientation unchanged are not forwarded.
 */
package com.syvonix.lib.applet.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout

class OrientationListenFrameLayout : FrameLayout {

    private var currentOrientation: Int = 0
    private var orientationListener: OnOrientationChangedListener? = null

    constructor(context: Context) : super(context) {
        currentOrientation = context.resources.configuration.orientation
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        currentOrientation = context.resources.configuration.orientation
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        currentOrientation = context.resources.configuration.orientation
    }

    /**
     * The stored value is updated before the listener is called, so a repeated change with the
     * same value stays silent.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val nextOrientation = newConfig.orientation
        if (currentOrientation != nextOrientation) {
            currentOrientation = nextOrientation
            orientationListener?.onOrientationChanged(currentOrientation)
        }
    }

    /**
     * Passing null stops notifications, and a new listener replaces the previous one.
     */
    fun setOnOrientationChangedListener(listener: OnOrientationChangedListener?) {
        this.orientationListener = listener
    }

    fun interface OnOrientationChangedListener {
        fun onOrientationChanged(orientation: Int)
    }

}
