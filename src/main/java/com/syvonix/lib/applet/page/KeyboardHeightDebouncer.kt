/*
 * Coalesces rapid keyboard-height changes into one callback 50 ms after the last change.
 * Subclasses override onKeyboardShown and onKeyboardHidden, and attachProvider/detachProvider
 * register this object with a KeyboardHeightProvider.
 */
package com.syvonix.lib.applet.page

import com.syvonix.lib.applet.utils.MainThreadHandler

/**
 * 键盘去抖动类
 * */
open class KeyboardHeightDebouncer : KeyboardHeightObserver {
    private var keyboardProvider: KeyboardHeightProvider? = null
    private var pendingUpdate = false
    private var pendingHeight: Int = -1
    /**
     * Runs on the main thread and sends positive heights to onKeyboardShown; zero or negative
     * heights go to onKeyboardHidden.
     */
    private val pendingRunnable = object : Runnable {
        override fun run() {
            if (pendingHeight > 0) {
                onKeyboardShown(pendingHeight)
            } else {
                onKeyboardHidden(pendingHeight)
            }
            pendingUpdate = false
        }
    }

    /**
     * Each call cancels any queued run and restarts the 50 ms delay. Changes at 0 ms and 30 ms
     * produce a single callback at 80 ms, carrying the 30 ms height.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int, isPopup: Boolean) {
        if (pendingUpdate) {
            MainThreadHandler.getHandler().removeCallbacks(pendingRunnable)
        }
        MainThreadHandler.getHandler().postDelayed(pendingRunnable, 50)
        pendingUpdate = true
        pendingHeight = height
    }

    /**
     * Both callbacks throw unless a subclass overrides them, so subclasses must supply both.
     */
    open fun onKeyboardHidden(heightBy: Int): Unit = throw NullPointerException()
    open fun onKeyboardShown(heightBy: Int): Unit = throw NullPointerException()

    fun attachProvider(provider: KeyboardHeightProvider) {
        keyboardProvider = provider
        provider.addObserver(this)
    }

    fun detachProvider() {
        keyboardProvider?.removeObserver(this)
        keyboardProvider = null
    }
}
