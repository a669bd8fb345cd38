package com.syvonix.lib.applet.input.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welvilio.sdk.agent.d.a.n
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.page.KeyboardHeightObserver
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Custom keyboard for numeric input fields, managing custom key handling and system input overrides.
 */
@SuppressLint("ClickableViewAccessibility")
class IdKeyboard(context: Context) : FrameLayout(context) {

    /** Currently bound EditText. */
    var editText: EditText? = null

    /** Observer for handling changes to the keyboard height. */
    var keyboardHeightObserver: KeyboardHeightObserver? = null

    init {
        // Inflate and configure the keyboard layout.
        com.welvilio.sdk.agent.d.a.x.h(LayoutInflater.from(context), R.layout.fin_applet_layout_id_keyboard, this)

        findViewById<LinearLayout>(R.id.keyboard).apply { isClickable = true } // Prevents touch propagation to underlying views.

        // Setup close button behavior.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { view ->
            n.h(view, IdKeyboard::class.java)
            hide()
            n.g()
        }

        // Assign keys to action
        listOf(
            findViewById<TextView>(R.id.b1),
            findViewById<TextView>(R.id.b2),
            findViewById<TextView>(R.id.b3),
            findViewById<TextView>(R.id.b4),
            findViewById<TextView>(R.id.b5),
            findViewById<TextView>(R.id.b6),
            findViewById<TextView>(R.id.b7),
            findViewById<TextView>(R.id.b8),
            findViewById<TextView>(R.id.b9),
            findViewById<TextView>(R.id.b0),
            findViewById<TextView>(R.id.bX),
            findViewById<ImageView>(R.id.bdel)
        ).forEach { key ->
            key.setOnClickListener { view ->
                n.h(view, IdKeyboard::class.java)
                // Every key tag must parse as an Int: -1 deletes, and any other value is inserted
                // as a character code.
                when (key.tag.toString().toInt()) {
                    -1 -> sendKeyEvent(KeyEvent.KEYCODE_DEL, 0)
                    else -> key.tag.toString().toInt().let { insertChar(it) }
                }
                n.g()
            }
        }

        // Handle touch events for the delete key.
        findViewById<ImageView>(R.id.bdel).setOnTouchListener(DeleteKeyTouchListener())
    }

    /**
     * Sends a key event to the bound EditText.
     *
     * @param keyCode The key code to send.
     * @param action The action of the key event.
     */
    private fun sendKeyEvent(keyCode: Int, action: Int) = editText?.let {
        // Delete is sent only when there is text, so an empty field gets no key event.
        if (it.text.length > 0) {
            it.onKeyDown(keyCode, KeyEvent(action, keyCode))
        }
    }

    private fun disableSystemInput(text: EditText) {
        try {
            // If the lookup or the call throws, the input type is set to 0 instead.
            val method: java.lang.reflect.Method = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(text, false)
        } catch (e: Exception) { // Fallback if reflection fails
            text.inputType = InputType.TYPE_NULL
        }
    }


    /**
     * Inserts a character into the bound EditText at the current cursor position.
     *
     * @param code The ASCII code of the character to insert.
     */
    private fun insertChar(code: Int) {
        editText?.run {
            val startPos = minOf(selectionStart, selectionEnd)
            val endPos = maxOf(selectionStart, selectionEnd)
            // Replacing the selection overwrites selected text; when start equals end it inserts
            // at the cursor.
            text?.replace(startPos, endPos, code.toChar().toString())
        }
    }

    /** Hides the keyboard and reports a zero keyboard height to the observer. */
    fun hide() {
        // Checking visibility first makes the zero height be reported once per hide, not on every
        // call.
        if (visibility == VISIBLE) {
            visibility = GONE
            keyboardHeightObserver?.onKeyboardHeightChanged(0, 0, false)
        }
    }

    fun hideSystemInputMethod(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Retrieves the height of the keyboard based on its child view. */
    val keyboardHeight: Int
        get() = findViewById<LinearLayout>(R.id.keyboard).height

    /** Shows the keyboard for the bound EditText in place of the system input method. */
    fun show() {
        editText?.let {
            hideSystemInputMethod(it)
            disableSystemInput(it)
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
            // requestFocus can fail; the keyboard is shown only when the edit text actually holds
            // focus.
            if (it.hasFocus()) {
                visibility = VISIBLE
                // Posted because the keyboard's height is only known after the layout pass that
                // follows becoming visible.
                post {
                    keyboardHeightObserver?.onKeyboardHeightChanged(keyboardHeight, 0, true)
                }
            }
        }
    }

    /**
     * Configures the keyboard for different input types.
     *
     * @param type The type of keyboard to configure.
     */
    fun setKeyboardType(type: String) {
        when (type) {
            "idcard" -> {
                findViewById<TextView>(R.id.bX).apply {
                    text = "X"
                    // The tag must be the character code of the label shown, since the click
                    // handler passes it to insertChar.
                    tag = "88"
                    isEnabled = true
                }
            }
            "number" -> {
                findViewById<TextView>(R.id.bX).apply {
                    // The tag is left as it was, but the disabled key takes no clicks.
                    text = ""
                    isEnabled = false
                }
            }
            "digit" -> {
                findViewById<TextView>(R.id.bX).apply {
                    text = "."
                    tag = "46"
                    isEnabled = true
                }
            }
        }
    }

    /** Handles repeated deletion triggered by holding the delete button. */
    private inner class DeleteKeyTouchListener : View.OnTouchListener {

        /** Coordinates of the initial touch event. */
        private var startX = 0f
        private var startY = 0f

        /** Press flag, cleared on every reset. */
        private var pressed = false

        /** Timer for handling repeated deletion events. */
        private var repeatTimer: Timer? = null

        /**
         * Processes touch events on the delete key to detect begin and end of deletions.
         *
         * @param view The view that was touched.
         * @param event MotionEvent describing the touch event.
         * @return false to allow further processing.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Stops and drops the timer, so each ACTION_DOWN starts a fresh one.
            fun reset() {
                startX = 0f
                startY = 0f
                pressed = false
                repeatTimer?.cancel()
                repeatTimer = null
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                    repeatTimer = Timer()
                    // The first repeat comes after 500 ms, then one every 150 ms until reset;
                    // holding for 1100 ms gives repeats at 500, 650, 800, 950 and 1100 ms, five in
                    // all.
                    repeatTimer?.schedule(RepeatDeleteTask(view), 500, 150)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    reset()
                }
                MotionEvent.ACTION_MOVE -> {
                    val distance = sqrt((event.x - startX).toDouble().pow(2.0) + (event.y - startY).toDouble().pow(2.0)).toFloat()
                    // A finger sliding more than 15 pixels from the down point stops repeated
                    // deletion; a move of (9, 12) is exactly 15 and keeps it.
                    if (distance > 15) {
                        reset()
                    }
                }
            }
            // Returning false lets the click listener still run, so a tap deletes one character
            // and holding adds the repeats.
            return false
        }

        /** Task executed repeatedly to perform deletions. */
        private inner class RepeatDeleteTask(private val view: View) : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's background thread, so the deletion is posted to
                // the view's UI thread.
                view.post { sendKeyEvent(KeyEvent.KEYCODE_DEL, 0) }
            }
        }
    }
}
