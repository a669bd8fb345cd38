/*
 * An EditText that wraps each input connection the keyboard opens, so that registered listeners
 * hear every commitText and single-character backspaces arrive as DEL key events. Listeners added
 * before a connection exists wait in pendingCallbacks and are copied into each new connection.
 * Listeners added later go to both the pending set and the live connection. Detaching from the
 * window drops all listeners.
 */
package com.syvonix.lib.applet.input.textarea

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import com.syvonix.lib.applet.file.copyForEach

@SuppressLint("AppCompatCustomView")
open class HoldKeyboardEditText(
    context: Context, attr: AttributeSet?
) : EditText(context, attr) {

    class HoldInputConnection(
        target: InputConnection?, mutable: Boolean
    ) : InputConnectionWrapper(target, mutable) {

        interface TextCommitCallback {
            fun onCommitText(text: CharSequence?, newCursorPosition: Int)
        }

        /**
         * Null until the first add. Because it is a set, the same listener object added twice is
         * notified once.
         */
        private var callbacks: MutableSet<TextCommitCallback>? = null

        fun clearCallbacks() {
            this.callbacks?.clear()
            this.callbacks = null
        }

        fun addCallback(callback: TextCommitCallback) {
            if (callbacks == null) callbacks = mutableSetOf()
            callbacks?.add(callback)
        }

        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            // Listeners run before the text reaches the wrapped connection, so they see the editor
            // as it was before this commit.
            notifyCallbacks { it.onCommitText(text, newCursorPosition) }
            return super.commitText(text, newCursorPosition)
        }

        fun addCallbacks(callback: Set<TextCommitCallback>) {
            if (callbacks == null) callbacks = mutableSetOf()
            callbacks?.addAll(callback)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            return sendBackspace(beforeLength, afterLength)
                ?: super.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
            return sendBackspace(beforeLength, afterLength)
                ?: super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
        }

        private fun sendBackspace(beforeLength: Int, afterLength: Int): Boolean? {
            // Only a delete of exactly one character before the cursor and none after becomes a
            // DEL down and up. For example, (1,0) sends keys while (2,0) returns null so the
            // caller falls back to the wrapped connection. The result is true only if both key
            // events were accepted, and the up is skipped when the down fails.
            return if (beforeLength == 1 && afterLength == 0) sendKeyEvent(
                    KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                ) && sendKeyEvent(
                    KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                ) else null
        }

        private fun notifyCallbacks(l: (TextCommitCallback) -> Any?) {
            callbacks?.copyForEach { l(it) }
        }
    }

    private var currentConnection: HoldInputConnection? = null
    private var pendingCallbacks: MutableSet<HoldInputConnection.TextCommitCallback>? = null

    private fun clearConnection() {
        currentConnection?.clearCallbacks()
        pendingCallbacks?.clear()
        pendingCallbacks = null
    }

    fun addCommitCallback(callback: HoldInputConnection.TextCommitCallback) {
        when (val currentConnection = currentConnection) {
            null -> {
                if (pendingCallbacks == null) pendingCallbacks = mutableSetOf()
                pendingCallbacks?.add(callback)
            }
            else -> {
                // Also recorded as pending so that a connection created later still receives it.
                if (pendingCallbacks == null) pendingCallbacks = mutableSetOf()
                pendingCallbacks?.add(callback)
                currentConnection.addCallback(callback)
            }
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        return HoldInputConnection(super.onCreateInputConnection(outAttrs), true).also {
            currentConnection = it
            // Each new connection starts with no listeners and is filled from the pending set.
            pendingCallbacks?.let { set ->
                if (set.isNotEmpty()) {
                    it.addCallbacks(set)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearConnection()
    }
}
