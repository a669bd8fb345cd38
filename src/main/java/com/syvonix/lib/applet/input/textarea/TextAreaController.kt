/*
 * Textarea variant of TextEditor that reads show and update JSON into parameters and keeps their
 * autoHeight and showConfirmBar flags. It keeps the editor multi-line with no IME action and
 * reports keyboard confirmation and line-count changes to the page as custom events. Event heights
 * are also given in rpx, which scales pixels to a 750-unit screen width. transformText hard-wraps
 * text at the styled width, and getInputContentHeight gives the base class the editor content
 * height used for keyboard positioning.
 */
package com.syvonix.lib.applet.input.textarea

import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.DensityUtil2
import com.syvonix.lib.applet.file.floatAppScreenWidth
import com.syvonix.lib.applet.file.getCursorLine
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.ShowTextAreaParams
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.model.UpdateTextAreaParams
import com.syvonix.lib.applet.page.PageCore
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.min

internal class TextAreaController(
    activity: FinAppHomeActivity,
    pageCore: PageCore,
    textEditorLayout: FrameLayout
) :
    TextEditor(activity, pageCore, textEditorLayout) {

    private var autoHeight = false
    private var showConfirmBar = false
    /**
     * -1 never equals a real line count, so the first onDismiss always publishes a line change.
     */
    private var lineCount = -1

    /**
     * Set by isShowable; reading it before a successful isShowable call throws.
     */
    override lateinit var showParams: ShowTextAreaParams

    override fun configureListeners(editText: KeyboardEditText) {

    }

    override fun onEditorReady(editText: KeyboardEditText) {
        setTextAlign(editText)
    }

    override fun setTextAlign(editText: KeyboardEditText, align: String?) {
        // Only "center" and "right" are recognised; null or any other value gives start-top
        // alignment. "center" also centers the text vertically.
        editText.gravity = when (align) {
            "center" -> Gravity.CENTER
            "right" -> Gravity.END or Gravity.TOP
            else -> Gravity.START or Gravity.TOP
        }
    }

    override fun isShowable(callbackId: String?): Boolean {
        // callbackId carries the show parameters as JSON here. Empty, null or unparsable input
        // returns false and leaves the previous params and flags unchanged.
        return if (callbackId.isNullOrEmpty()) false else {
            val showParams = try {
                gson.fromJson(callbackId, ShowTextAreaParams::class.java)
            } catch (e: Exception) {
                null
            }
            if (showParams == null) return false
            this.showParams = showParams
            autoHeight = showParams.autoHeight
            showConfirmBar = showParams.showConfirmBar
            true
        }
    }

    override fun configureEditor(editText: KeyboardEditText) {
        setInputType(editText)
    }

    override fun parseUpdateParams(params: String?): UpdateParams? {
        // Flags change only for fields present in the update; a null field keeps the current
        // value. Any parse failure returns null without touching them.
        if (params.isNullOrEmpty()) return null
        try {
            val updateParams = gson.fromJson(params, UpdateTextAreaParams::class.java)
            if (updateParams != null) {
                updateParams.showConfirmBar?.let {
                    showConfirmBar = it
                }
                updateParams.autoHeight?.let {
                    autoHeight = it
                }
            }
            return updateParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun setInputType(editText: KeyboardEditText, multiple: Boolean?, inputType: String?) {
        // 允许textarea多行输入
        editText.setSingleLine(false)
    }

    override fun setConfirmType(editText: KeyboardEditText, confirmType: String?) {
        // With no IME action the Enter key inserts a line break, and NO_EXTRACT_UI keeps the IME
        // from replacing the page with a full-screen editor.
        editText.setImeOptions(EditorInfo.IME_ACTION_NONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI)
    }

    fun notifyKeyboardConfirm() {
        val confirmBar = pageCore.getTextAreaConfirmBar()
        // Keyboard and confirm bar heights are added in pixels: 600 + 100 = 700 at a screen width
        // of 1080 gives heightRpx 700 × 750 / 1080 ≈ 486, truncated by toInt.
        val confirmBarH = keyboardHeight + confirmBar.height
        val confirmBarRpx =
            confirmBarH * (750f / activity.floatAppScreenWidth())
        val result = JSONObject()
        try {
            result.put("inputId", inputId)
            result.put("height", confirmBarH)
            result.put("heightRpx", confirmBarRpx.toInt())
            result.putOpt("cursor", editText2.selectionStart)
            result.putOpt("value", editText2.text.toString())
            result.put("lineCount", editText2.lineCount)
            result.put("lineHeight", DensityUtil2.px2dp(activity, editText2.lineHeight).toInt())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val data = result.toString()
        publishEvent("custom_event_onKeyboardConfirm", data)
    }

    /**
     * 用于计算键盘弹起时的最小值
     */
    override fun getInputContentHeight(editText: KeyboardEditText): Int {
        // With autoHeight, the available height runs from the layout's on-screen top to the bottom
        // of the content view, shifted by translationY. For example, content 2000, top 1500 and
        // translationY -300 give 200. Otherwise it is the layout's own height.
        val contentHeight = if (isAutoHeight()) {
            val tipArea = IntArray(2)
            textEditorLayout.getLocationOnScreen(tipArea)
            val top = tipArea[1]
            val contentView = activity.window.decorView.findViewById<View>(android.R.id.content);
            (contentView.height - top + textEditorLayout.translationY).toInt()
        } else {
            textEditorLayout.height
        }
        // Before the text is laid out, the visible line count times the line height is used
        // instead. The result is the smallest of the available height, the text height and, when
        // positive, maxHeight: 200, 300 and 250 give 200.
        val lineHeight = editText.layout?.height ?: (getVisibleLineCount() * editText.lineHeight)
        val maxHeightOffset = editText.maxHeight
        return if (maxHeightOffset > 0) {
            min(contentHeight, min(lineHeight, maxHeightOffset))
        } else {
            min(contentHeight, lineHeight)
        }
    }

    /**
     * 取可见行数
     * */
    fun getVisibleLineCount(): Int {
        // Empty or single-line text counts as one line. Otherwise the cursor line from
        // getCursorLine is used, raised to 1 if it is below 1.
        return if (editText2.lineCount > 1) {
            val visibleLine = editText2.getCursorLine()
            if (visibleLine < 1) 1 else visibleLine
        } else 1
    }

    override fun isAutoHeight(): Boolean {
        return autoHeight
    }

    override fun hasConfirmBar(): Boolean {
        return showConfirmBar
    }

    override fun transformText(editText: KeyboardEditText, sequence: CharSequence): CharSequence {
        // style.width is in dp. A width that converts to zero or less disables wrapping and
        // returns the text unchanged.
        val width = DensityUtil2.dp2px(activity, style.width)
        if (width <= 0) {
            return sequence
        }
        val builder = StringBuilder()
        val textPaint = editText.paint
        val editorText = sequence.toString().replace("\r", "")
        editorText.split("\n").forEach {
            // Segments that fit are copied whole; longer ones are measured one character at a
            // time. With a width of 100 and characters 40 wide, "abcd" reaches 120 at "c", so the
            // result is "ab", a newline, then "cd".
            if (textPaint.measureText(it) <= width) {
                builder.append(it)
            } else {
                var line = 0f
                var index = 0
                while (index != it.length) {
                    val char = it[index]
                    val charWidth = textPaint.measureText(char.toString())
                    line += charWidth
                    if (line <= width || line == charWidth) {
                        builder.append(char)
                    } else {
                        // 此行显示不下, 换行
                        builder.append("\n")
                        // The character that overflowed is not consumed: the index steps back so
                        // it starts the next line. A single character wider than the whole width
                        // is kept on a line of its own.
                        index--
                        line = 0f
                    }
                    index++
                }
            }
            // A newline after each segment restores the separators removed by split.
            builder.append("\n")
        }
        // That trailing newline is removed for every input.
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder
    }

    override fun onDismiss() {
        // Publishes only when the line count differs from the last published one, then
        // re-positions the input for the current keyboard height.
        val lineCount = editText2.lineCount
        if (this.lineCount != lineCount) {
            this.lineCount = lineCount
            val lineHeight = editText2.lineHeight
            // Uses the laid-out text height if available, or else line count × line height. The
            // value is sent in dp and in rpx.
            val contentHeight = editText2.layout?.height ?: (lineCount * lineHeight)
            val contentHeightRPX =
                contentHeight * (750f / activity.floatAppScreenWidth())
            val data = JSONObject().apply {
                put("inputId", inputId)
                put("height", DensityUtil2.px2dp(activity, contentHeight).toInt())
                put("heightRpx", contentHeightRPX.toInt())
                put("lineCount", lineCount)
                put("lineHeight", DensityUtil2.px2dp(activity, lineHeight).toInt())
            }.toString()

            publishEvent("custom_event_onTextareaLineChange", data)
            FinAppTrace.d("TextArea", "custom_event_onTextareaLineChange : $data")
            adjustInputPositionDelayed(keyboardHeight)
        }
    }

    override fun updateInput(data: String?, callbackId: String?): UpdateTextAreaParams? {
        FinAppTrace.d("TextArea", "updateTextArea $data, $callbackId")
        // Only an UpdateTextAreaParams result is acknowledged, and the callback receives its
        // inputId. Any other result returns null and the callback is not invoked.
        val updateParams = super.updateInput(data, callbackId) as? UpdateTextAreaParams
        if (updateParams != null) {
            val result = JSONObject()
            try {
                result.put("inputId", updateParams.inputId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            pageCore.invokeCallbackHandler(callbackId, result.toString())
            return updateParams
        }
        return null
    }
}
