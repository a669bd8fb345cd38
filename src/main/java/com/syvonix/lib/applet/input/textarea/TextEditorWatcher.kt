package com.syvonix.lib.applet.input.textarea

import android.text.Editable
import android.text.TextWatcher
import com.syvonix.lib.applet.client.FinAppTrace
import java.lang.ref.WeakReference

/**
 * Monitors changes to the text within the editable fields of the Syvonix applet.
 *
 * @property textEditor The text editor to which the changes will be dispatched.
 */
internal class TextEditorWatcher(
    private val textEditor: TextEditor
) : TextWatcher {

    /** Weak reference to the watched edit text. */
    private var editTextRef: WeakReference<KeyboardEditText>? = null

    /** Detaches the watcher from its editText, if any is attached. */
    fun detach() {
        editTextRef?.get()?.removeTextChangedListener(this)
        editTextRef?.clear()
        editTextRef = null
    }

    override fun afterTextChanged(text: Editable) {
        // Changes are handled only while an edit text is attached and still reachable; otherwise
        // they are dropped.
        editTextRef?.get()?.let { editText ->
            // Forward the new text to the assigned TextEditor.
            textEditor.dispatchTextChange(editText, text.toString(), false)
            // Runs after the new text has been dispatched.
            textEditor.onDismiss()
        }
    }

    /**
     * Attaches this watcher to the given editText.
     *
     * @param et The KeyboardEditText to attach to.
     */
    fun attach(et: KeyboardEditText) {
        // Detaching first keeps the watcher registered on at most one edit text, and never twice
        // on the same one.
        detach()
        // Held weakly so that this watcher does not keep a discarded edit text alive.
        editTextRef = WeakReference(et)
        editTextRef?.get()?.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Logging text change event prior to text modification.
        FinAppTrace.d("TextEditorWatcher", "beforeTextChanged $s, $start, $count, $after")
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Logging the event when text is actively changing.
        FinAppTrace.d("TextEditorWatcher", "onTextChanged $s, $start, $before, $count")
    }
}
