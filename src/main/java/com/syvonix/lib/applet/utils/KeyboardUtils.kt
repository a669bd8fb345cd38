package com.syvonix.lib.applet.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the system keyboard. */
object KeyboardUtils {

    /** Hides the system keyboard of the focused view of the screen (context must be an Activity for that). */
    @JvmStatic
    fun hideSoftInput(context: Context) {
        val view = (context as? Activity)?.currentFocus ?: (context as? Activity)?.window?.decorView ?: return
        imm(context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showSoftInput(view: View) {
        view.requestFocus()
        imm(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun imm(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
