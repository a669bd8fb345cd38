package com.syvonix.lib.applet.adaptive

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * What an applet SDK screen does about its orientation and layout. ActivityAdaptiveManager keeps one
 * for each screen from its creation until it is destroyed.
 */
open class Adaptive(val activity: Activity) {

    private var host: OrientationHost? = null

    val contentView: View
        get() = activity.findViewById(android.R.id.content)

    open fun onCreate(savedInstanceState: Bundle?) {
    }

    /** The screen is created, with its saved state when it is made again. */
    fun restoreState(savedInstanceState: Bundle?) = onCreate(savedInstanceState)

    open fun loadAppConfig() {
    }

    open fun onLayoutChanged(width: Int, height: Int) {
    }

    /** The host app fixed the screen's orientation when it started it (the applet screen applies it). */
    fun isOrientationLocked(): Boolean = activity.intent.hasExtra("requestedOrientation")

    fun displayRotation(): Int = activity.windowManager.defaultDisplay.rotation

    fun orientationHost(): OrientationHost = host ?: OrientationHost(contentView).also { host = it }

    open fun release() {
        host?.unregister()
    }
}

/** The screen's content view; tells the adaptive registered on it when its size changes (a rotation). */
class OrientationHost(private val view: View) : View.OnLayoutChangeListener {

    private var adaptive: Adaptive? = null

    fun register(adaptive: Adaptive) {
        if (this.adaptive == null) view.addOnLayoutChangeListener(this)
        this.adaptive = adaptive
    }

    fun unregister() {
        view.removeOnLayoutChangeListener(this)
        adaptive = null
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            adaptive?.onLayoutChanged(right - left, bottom - top)
        }
    }
}
