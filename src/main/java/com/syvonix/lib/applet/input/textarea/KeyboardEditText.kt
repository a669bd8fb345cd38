/*
 * An edit text that carries an input id, an editor type and a lifecycle state running IDLE,
 * PRE_SHOW, SHOW, COMPLETE, plus a custom-keyboard flag. The id-and-type constructor starts in
 * PRE_SHOW, and the later states are reached only through markShow and markComplete, in whatever
 * order callers use.
 */
package com.syvonix.lib.applet.input.textarea

import android.content.Context
import android.util.AttributeSet

class KeyboardEditText : HoldKeyboardEditText {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, inputId: Long, type: EditorType) : this(context) {
        this.inputId = inputId
        this.type = type
        state = EditorState.PRE_SHOW
    }

    var inputId: Long = -1L
    lateinit var type: EditorType
        private set

    enum class EditorType {
        INPUT, TEXTAREA
    }

    enum class EditorState {
        /** 初始化状态 */
        IDLE,

        /** 只是预展示，还没真正展示 */
        PRE_SHOW,

        /** 已展示出键盘 */
        SHOW,

        /** 状态已完成 */
        COMPLETE
    }

    private var state = EditorState.IDLE
    private var customKeyboard = false

    /**
     * type has a private setter that only the second constructor uses, so editors built with the
     * first constructor are never valid.
     */
    fun isValid(): Boolean {
        return inputId != -1L && ::type.isInitialized
    }

    fun isCustomKeyboard(): Boolean = customKeyboard
    fun setCustomKeyboard(isCustom: Boolean) {
        this.customKeyboard = isCustom
    }

    fun isPreShow(): Boolean {
        return state == EditorState.PRE_SHOW
    }

    fun isShowing(): Boolean {
        return state == EditorState.SHOW
    }

    fun markComplete() {
        state = EditorState.COMPLETE
    }

    fun markShow() {
        state = EditorState.SHOW
    }
}
