/*
 * Configures a single-line text input from the page's JSON. Show and update payloads are parsed
 * with gson, the type and password fields choose a system or custom keyboard, and confirmType
 * picks the IME action. showParams is set only by isShowable, so configureEditor and onEditorReady
 * depend on it having returned true first. When the action key is pressed, the value and cursor
 * are published as custom_event_onKeyboardConfirm. The keyboard is then hidden unless confirmHold
 * turned auto-adjust on.
 */
package com.syvonix.lib.applet.input.textarea

import android.text.InputType
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.ShowKeyboardParams
import com.syvonix.lib.applet.model.UpdateInputParams
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.KeyboardUtils
import org.json.JSONException
import org.json.JSONObject

internal class InputComponent(
    activity: FinAppHomeActivity,
    pageCore: PageCore,
    textEditorLayout: FrameLayout
) : TextEditor(activity, pageCore, textEditorLayout) {

    override lateinit var showParams: ShowKeyboardParams

    override fun isShowable(data: String?): Boolean {
        if (data.isNullOrEmpty()) {
            return false
        }
        // A parse exception and a null result from gson both end in the elvis return. Bad or null
        // JSON therefore yields false and leaves showParams untouched.
        showParams = try {
            gson.fromJson(data, ShowKeyboardParams::class.java)
        } catch (e: Exception) {
            null
        } ?: return false
        setAutoAdjust(showParams.confirmHold)
        return true
    }

    override fun parseUpdateParams(params: String?): UpdateParams? {
        if (params.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(params, UpdateInputParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onEditorReady(editText: KeyboardEditText) {
        setConfirmType(editText, showParams.confirmType)
    }

    override fun setTextAlign(editText: KeyboardEditText, textAlign: String?) {
        // Any other value, null included, falls back to start alignment, centred vertically.
        when (textAlign) {
            "center" -> editText.gravity = Gravity.CENTER
            "right" -> editText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            else -> editText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
    }

    override fun configureEditor(editText: KeyboardEditText) {
        setInputType(editText = editText, password = showParams.password, newType = showParams.type)
    }

    override fun configureListeners(editText: KeyboardEditText) {
        editText.setOnEditorActionListener { v, actionId, event ->
            val data = JSONObject()
            try {
                val value = editText.text.toString()
                data.put("inputId", editText.inputId)
                data.put("value", value)
                data.put("cursor", editText.selectionStart)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            publishEvent("custom_event_onKeyboardConfirm", m.c(data))
            if (!isAutoAdjust()) {
                KeyboardUtils.hideSoftInput(activity)
            }
            // Returning true consumes the action, so the EditText's default handling for the IME
            // action does not run.
            return@setOnEditorActionListener true
        }
    }

    /**
     * Uses the editor layout's height rather than measuring the text.
     */
    override fun getInputContentHeight(editText: KeyboardEditText): Int {
        return textEditorLayout.height
    }

    override fun updateInput(tag: String?, eventId: String?): UpdateInputParams? {
        FinAppTrace.d("Input", "updateInput $tag, $eventId")
        // A super result that is not UpdateInputParams yields null, and nothing below runs.
        // Otherwise only fields present in the update are applied.
        return (super.updateInput(tag, eventId) as? UpdateInputParams)?.also { params ->
            params.confirmHold?.let { setAutoAdjust(it) }
            val password = params.password
            val type = params.type
            // Either field triggers setInputType, and a missing type then takes the
            // system-keyboard branch. For example, password=true alone gives a plain password
            // field even if this was a number input before.
            if (password != null || type != null) {
                setInputType(edit, password, type)
            }
            params.confirmType?.let { setConfirmType(edit, it) }

            val data = JSONObject()
            try {
                data.put("inputId", params.inputId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The page callback, carrying only the inputId, fires only when an eventId was given.
            eventId?.let {
                pageCore.invokeCallbackHandler(eventId, m.c(data))
            }
        }
    }

    override fun setInputType(editText: KeyboardEditText, password: Boolean?, newType: String?) {
        // number, digit and idcard route keys through the custom keyboardView and ignore password.
        // Every other type, null included, detaches keyboardView and uses the system keyboard.
        when (newType) {
            "number", "digit", "idcard" -> {
                editText.inputType = when (newType) {
                    "number" -> InputType.TYPE_CLASS_NUMBER
                    "digit" -> InputType.TYPE_NUMBER_FLAG_DECIMAL
                    "idcard" -> InputType.TYPE_CLASS_TEXT
                    else -> InputType.TYPE_CLASS_TEXT
                }
                keyboardView.editText = editText
                keyboardView.setKeyboardType(newType)
                editText.setCustomKeyboard(true)
            }
            else -> {
                keyboardView.editText = null
                editText.setCustomKeyboard(false)
                // Only an exact true gives a password field; null or false gives plain text.
                editText.inputType = if (password == true) {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    InputType.TYPE_CLASS_TEXT
                }
            }
        }
    }

    override fun setConfirmType(editText: KeyboardEditText, confirmType: String?) {
        val imeAction = when (confirmType) {
            "send" -> EditorInfo.IME_ACTION_SEND
            "search" -> EditorInfo.IME_ACTION_SEARCH
            "next" -> EditorInfo.IME_ACTION_NEXT
            "go" -> EditorInfo.IME_ACTION_GO
            else -> EditorInfo.IME_ACTION_DONE
        }
        // NO_EXTRACT_UI stops the fullscreen extract editor in landscape. For example, "search"
        // gives NO_EXTRACT_UI | IME_ACTION_SEARCH, and an unknown or null value gives DONE.
        editText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or imeAction
    }

    /**
     * Text passes through unchanged, and the overrides below turn off the confirm bar and auto
     * height and do nothing on dismiss.
     */
    override fun transformText(editText: KeyboardEditText, text: CharSequence): CharSequence {
        return text
    }

    override fun hasConfirmBar(): Boolean {
        return false
    }

    override fun isAutoHeight(): Boolean {
        return false
    }

    override fun onDismiss() {

    }

}
