package com.syvonix.lib.applet.input.textarea

import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.UpdateInputParams
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.KeyboardUtils

/**
 * Manages text input within the Syvonix applet, handling input field and text area editing.
 *
 * @property activity The FinAppHomeActivity the editors are created in.
 * @property pageCore The page core providing the keyboard height provider and the ID keyboard.
 * @param textEditorLayout The FrameLayout passed to the input and text area editors.
 */
internal class TextEditorLayout(
    private val activity: FinAppHomeActivity,
    private val pageCore: PageCore,
    textEditorLayout: FrameLayout
) : InputController {

    // Lazy initialization of input component for single-line text input.
    private val inputEditor by lazy { InputComponent(activity, pageCore, textEditorLayout) }

    // Lazy initialization of text area controller for multi-line text input.
    private val textAreaEditor by lazy { TextAreaController(activity, pageCore, textEditorLayout) }

    // The currently bound edit text.
    override var editText: KeyboardEditText = KeyboardEditText(activity)

    /**
     * Follows the bound edit text, so it changes whenever bindEditText is called.
     */
    override val inputId: Long
        get() = editText.inputId

    /** The editor matching the type of the bound edit text. */
    private val currentEditor: TextEditor
        get() = when (editText.type) {
            // Every type other than INPUT, not just TEXTAREA, is handled by the text area editor.
            KeyboardEditText.EditorType.INPUT -> inputEditor
            else -> textAreaEditor
        }

    /** Stops observing keyboard height changes. */
    override fun onDestroy() {
        pageCore.getKeyboardHeightProvider().removeObserver(this)
    }

    /**
     * Pausing removes the keyboard height observer and onResume adds it back, so a paused page
     * gets no height changes.
     */
    override fun onPause() {
        onDestroy()
    }

    override fun onResume() {
        pageCore.getKeyboardHeightProvider().addObserver(this)
    }

    override fun onOrientationChanged(left: Int, right: Int) {
        FinAppTrace.d("TextEditorManager", "onOrientationChanged $left, $right")
        notifyEditor { onOrientationChanged(left, right) }
    }

    /** Returns the input's selection range, or the text area's if the input has none. */
    override fun getSelectionRange(): Pair<Int, Int>? {
        // Reading both lazy editors here creates each of them on first call, even if only one is
        // ever used.
        return inputEditor.selectionRange ?: textAreaEditor.selectionRange
    }

    override fun refreshTextArea(id: String?, paramsJson: String?) {
        textAreaEditor.updateInput(id, paramsJson)
    }

    override fun showOrHideKeyboard() {
        // Both branches only hide: the custom keyboard for custom-keyboard edit texts, the system
        // soft input otherwise.
        if (editText.isCustomKeyboard()) {
            pageCore.idKeyboard.hide()
        } else {
            KeyboardUtils.hideSoftInput(activity)
        }
    }

    override fun bindEditText(editText: KeyboardEditText) {
        this.editText = editText
    }

    override fun onKeyboardHeightChanged(height: Int, accountStop: Int, isShowing: Boolean) {
        FinAppTrace.d("TextEditorManager", "onKeyboardHeightChanged $height, $accountStop, $isShowing")
        // Only the height reaches the editor; accountStop and isShowing are logged and otherwise
        // ignored.
        notifyEditor { onKeyboardHeightChanged(height) }
    }

    override fun updateInputParams(paramsJson: String) {
        val params: UpdateInputParams = inputEditor.updateInputParams(paramsJson)
    }

    override fun setTextAreaText(id: String?, paramsJson: String?) {
        textAreaEditor.show(KeyboardEditText.EditorType.TEXTAREA, id, paramsJson)
    }

    override fun refreshInput(id: String?, paramsJson: String?) {
        inputEditor.updateInput(id, paramsJson)
    }

    override fun setInputText(id: String?, paramsJson: String?) {
        inputEditor.show(KeyboardEditText.EditorType.INPUT, id, paramsJson)
    }

    override fun hideTextArea() {
        textAreaEditor.notifyKeyboardConfirm()
    }

    /** Executes a given callback on the current editor when the editText is valid. */
    private fun notifyEditor(block: TextEditor.() -> Unit) {
        // Until bindEditText is called, editText is a fresh KeyboardEditText, so events are
        // forwarded only once it reports valid.
        if (editText.isValid()) {
            currentEditor.block()
        }
    }
}
