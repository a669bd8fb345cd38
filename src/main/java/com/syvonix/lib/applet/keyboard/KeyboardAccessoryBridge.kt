package com.syvonix.lib.applet.keyboard

interface KeyboardAccessoryBridge {

    fun onDestroy()

    /**
     * Height of the tallest visible keyboard accessory, or 0 when none is shown.
     */
    fun getKeyboardAccessoryHeight(): Int

    /**
     * bottomMargin greater than 0 also shows the accessory right after inserting it; 0 or less
     * only adds it hidden.
     */
    fun insertKeyboardAccessory(bottomMargin: Int, json: String?, callbackId: String?)

    fun removeKeyboardAccessory(json: String?, callbackId: String?)

    fun updateKeyboardAccessory(json: String?, callbackId: String?)

    fun findKeyboardAccessory(inputId: Long): KeyboardAccessoryView?

    fun showKeyboardAccessory(inputId: Long, bottomMargin: Int): Boolean

    fun hideKeyboardAccessory(inputId: Long)

}
