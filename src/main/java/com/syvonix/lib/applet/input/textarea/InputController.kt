/*
 * Contract for the component that binds a KeyboardEditText and applies the page's JSON to it. As a
 * KeyboardHeightObserver it also hears keyboard height changes, and it follows the host's resume,
 * pause and destroy.
 */
package com.syvonix.lib.applet.input.textarea

import com.syvonix.lib.applet.page.KeyboardHeightObserver

/** The page's native inputs and textareas: shown, updated and hidden as the page asks. */
interface InputController : KeyboardHeightObserver {

    var editText: KeyboardEditText

    val inputId: Long

    fun getSelectionRange(): Pair<Int, Int>?

    fun setInputText(id: String?, paramsJson: String?)

    fun refreshInput(id: String?, paramsJson: String?)

    fun setTextAreaText(id: String?, paramsJson: String?)

    fun refreshTextArea(id: String?, paramsJson: String?)

    fun updateInputParams(paramsJson: String)

    fun showOrHideKeyboard()

    fun bindEditText(editText: KeyboardEditText)

    fun hideTextArea()

    fun onResume()

    fun onPause()

    fun onDestroy()
}
