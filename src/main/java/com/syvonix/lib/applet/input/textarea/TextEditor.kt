package com.syvonix.lib.applet.input.textarea

import android.util.TypedValue
import android.widget.FrameLayout
import com.google.gson.Gson
import com.syvonix.lib.applet.file.DensityUtil2
import com.syvonix.lib.applet.input.keyboard.IdKeyboard
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.EditorStyle
import com.syvonix.lib.applet.model.ShowParams
import com.syvonix.lib.applet.model.UpdateInputParams
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.ColorUtil
import com.syvonix.lib.applet.utils.KeyboardUtils
import org.json.JSONObject
import kotlin.math.max

/**
 * A native editor the page places over an input or textarea of its own: shown at the element's
 * position with its value, kept above the keyboard, and reporting value changes and the end of
 * editing back to the page. Subclasses set what differs between an input and a textarea.
 */
abstract class TextEditor(
    protected val activity: FinAppHomeActivity,
    protected val pageCore: PageCore,
    protected val textEditorLayout: FrameLayout
) {
    protected val gson = Gson()
    private val watcher by lazy { TextEditorWatcher(this) }
    private var autoAdjust = false
    private var current: KeyboardEditText? = null

    /** Height of the open keyboard in px; 0 when closed. */
    protected var keyboardHeight = 0

    /** Position and text style of the shown editor, in dp. */
    protected var style = EditorStyle()

    abstract val showParams: ShowParams

    /** The editor being shown. */
    protected val edit: KeyboardEditText
        get() = checkNotNull(current) { "no editor shown" }

    protected val editText2: KeyboardEditText
        get() = edit

    protected val keyboardView: IdKeyboard
        get() = pageCore.idKeyboard

    val inputId: Long
        get() = current?.inputId ?: -1L

    val selectionRange: Pair<Int, Int>?
        get() = current?.let { it.selectionStart to it.selectionEnd }

    abstract fun isShowable(data: String?): Boolean
    abstract fun parseUpdateParams(params: String?): UpdateParams?
    abstract fun onEditorReady(editText: KeyboardEditText)
    abstract fun setTextAlign(editText: KeyboardEditText, align: String? = style.textAlign)
    abstract fun configureEditor(editText: KeyboardEditText)
    abstract fun configureListeners(editText: KeyboardEditText)
    abstract fun getInputContentHeight(editText: KeyboardEditText): Int
    abstract fun setInputType(editText: KeyboardEditText, password: Boolean? = null, type: String? = null)
    abstract fun setConfirmType(editText: KeyboardEditText, confirmType: String?)
    abstract fun transformText(editText: KeyboardEditText, text: CharSequence): CharSequence
    abstract fun hasConfirmBar(): Boolean
    abstract fun isAutoHeight(): Boolean
    abstract fun onDismiss()

    /** Keeps the keyboard open after confirm (confirm-hold). */
    fun setAutoAdjust(autoAdjust: Boolean) {
        this.autoAdjust = autoAdjust
    }

    fun isAutoAdjust(): Boolean = autoAdjust

    protected fun publishEvent(event: String, data: String) {
        pageCore.publishToWebView(event, data)
    }

    /**
     * Shows an editor of the given type for the page's element described in data (inputId,
     * value, style) and answers callbackId with the inputId.
     */
    fun show(type: KeyboardEditText.EditorType, data: String?, callbackId: String?) {
        if (!isShowable(data)) return
        val json = JSONObject(data!!)
        dismissEditor()
        val editText = KeyboardEditText(activity, json.optLong("inputId", System.currentTimeMillis()), type)
        current = editText
        pageCore.textEditorManager.bindEditText(editText)
        style = json.optJSONObject("style")?.let { gson.fromJson(it.toString(), EditorStyle::class.java) } ?: EditorStyle()
        configureEditor(editText)
        onEditorReady(editText)
        setTextAlign(editText, style.textAlign)
        configureListeners(editText)
        applyStyle(editText)
        editText.setText(transformText(editText, json.optString("value")))
        editText.setSelection(editText.text.length)
        watcher.attach(editText)
        textEditorLayout.addView(editText, layoutParams(style))
        editText.markShow()
        if (editText.isCustomKeyboard()) keyboardView.show() else KeyboardUtils.showSoftInput(editText)
        pageCore.invokeCallbackHandler(callbackId, JSONObject().put("inputId", editText.inputId).toString())
    }

    /** Applies the page's changes to the shown editor; null when there is none or nothing to apply. */
    open fun updateInput(data: String?, callbackId: String?): UpdateParams? {
        val params = parseUpdateParams(data) ?: return null
        val editText = current ?: return null
        params.style?.let {
            style = it
            editText.layoutParams = layoutParams(it)
            applyStyle(editText)
        }
        params.value?.let {
            if (it != editText.text.toString()) editText.setText(transformText(editText, it))
        }
        return params
    }

    fun updateInputParams(paramsJson: String): UpdateInputParams =
        updateInput(paramsJson, null) as? UpdateInputParams ?: UpdateInputParams()

    /** Tells the page the editor's new value. */
    fun dispatchTextChange(editText: KeyboardEditText, text: String, confirm: Boolean) {
        val data = JSONObject()
            .put("inputId", editText.inputId)
            .put("value", text)
            .put("cursor", editText.selectionStart)
        publishEvent(if (confirm) "custom_event_onKeyboardConfirm" else "custom_event_onKeyboardValueChange", data.toString())
    }

    /** The keyboard opened, moved or closed; closing it ends the editing. */
    fun onKeyboardHeightChanged(height: Int) {
        keyboardHeight = height
        val editText = current ?: return
        pageCore.updateKeyboardConfirmBar(editText.inputId, height, hasConfirmBar())
        if (height == 0 && !autoAdjust) {
            publishEvent(
                "custom_event_onKeyboardComplete",
                JSONObject().put("inputId", editText.inputId).put("value", editText.text.toString()).toString()
            )
            dismissEditor()
        } else {
            adjustInputPositionDelayed(height)
        }
    }

    fun onOrientationChanged(lastOrientation: Int, currentOrientation: Int) {
        adjustInputPositionDelayed(keyboardHeight)
    }

    /** After the next layout, lifts the editors so the shown one stays above the keyboard. */
    protected fun adjustInputPositionDelayed(keyboardHeight: Int) {
        textEditorLayout.post {
            val editText = current ?: return@post
            val location = IntArray(2)
            editText.getLocationOnScreen(location)
            val screenHeight = activity.window.decorView.height
            val bottom = location[1] - textEditorLayout.translationY + getInputContentHeight(editText)
            textEditorLayout.translationY = -max(0f, bottom - (screenHeight - keyboardHeight))
        }
    }

    private fun applyStyle(editText: KeyboardEditText) {
        style.fontSize?.let { editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it) }
        style.color?.let { editText.setTextColor(ColorUtil.parseColor(it)) }
        editText.setPadding(0, 0, 0, 0)
        editText.background = null
    }

    private fun layoutParams(style: EditorStyle) = FrameLayout.LayoutParams(
        DensityUtil2.dp2px(activity, style.width), DensityUtil2.dp2px(activity, style.height)
    ).apply {
        leftMargin = DensityUtil2.dp2px(activity, style.left)
        topMargin = DensityUtil2.dp2px(activity, style.top)
    }

    private fun dismissEditor() {
        val editText = current ?: return
        watcher.detach()
        editText.markComplete()
        textEditorLayout.removeView(editText)
        textEditorLayout.translationY = 0f
        keyboardView.hide()
        current = null
    }
}
