/*
 * Callbacks a KeyboardHeightProvider sends to its registered observers; orientation changes are
 * optional.
 */
package com.syvonix.lib.applet.page

interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int, isPopup: Boolean)
    fun onOrientationChanged(lastOrientation: Int, currentOrientation: Int) { }
}
