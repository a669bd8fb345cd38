package com.syvonix.lib.applet.input.textarea

import com.syvonix.lib.applet.page.PageBase

/**
 * Page-side contract for driving the input keyboard; params and callbackId come in as raw strings
 * from the bridge.
 */
internal interface InputController : PageBase {

    var editText: KeyboardEditText

    /**
     * Selection start and end of the editor, or null when there is none to report.
     */
    val selection: Pair<Int, Int>?

    fun dispatch(event: String)

    fun showKeyboard(params: String?, callbackId: String?)

    fun updateKeyboard(params: String?, callbackId: String?)

    fun hideKeyboard(params: String?, callbackId: String?)

    fun setKeyboardValue(params: String?, callbackId: String?)

    fun clearState()

    fun release()

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun getKeyboardId(): Long

}
