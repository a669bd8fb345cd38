package com.syvonix.lib.applet.externallib.wheel.listener

import com.syvonix.lib.applet.externallib.wheel.WheelView

/**
 * Wheel scrolling listener.
 */
interface WheelScrollListener {
    /**
     * Fires when scrolling starts
     */
    fun onScrollingStarted(wheel: WheelView, index: Int)

    /**
     * Fires when scrolling finishes
     */
    fun onScrollingFinished(wheel: WheelView, index: Int)
}
