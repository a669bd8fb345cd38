/*
 * Keeps the hold-keyboard flag in a view tag; it reads true only when the stored tag equals true.
 */
package com.syvonix.lib.applet.input.textarea

import android.widget.EditText
import com.syvonix.lib.applet.R

internal fun EditText.setHoldKeyboard(holdKeyboard: Boolean) {
    this.setTag(R.id.fin_applet_hold_keyboard, holdKeyboard)
}

internal fun EditText.isHoldKeyboard(): Boolean {
    return getTag(R.id.fin_applet_hold_keyboard) == true
}
