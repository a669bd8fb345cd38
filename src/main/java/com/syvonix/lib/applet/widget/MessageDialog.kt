package com.syvonix.lib.applet.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.syvonix.lib.applet.utils.ColorUtil

/** A dialog with a title, a message (or a text field) and up to two buttons. */
class MessageDialog(context: Context) : AlertDialog(context) {

    /** The confirm button's answer: the field's text and whether the dialog had a field. */
    interface ConfirmListener {
        fun onConfirm(inputText: String?, hasInput: Boolean)
    }

    private var editor: EditText? = null
    private var cancelColor: String? = null
    private var confirmColor: String? = null

    fun setTitleText(title: CharSequence?) = setTitle(title)

    fun setContentText(content: CharSequence?) = setMessage(content)

    /** isEditor: a text field holding content, with placeHolder as its hint, instead of the message. */
    fun setContent(content: String?, isEditor: Boolean, placeHolder: String?) {
        if (!isEditor) {
            setMessage(content)
            return
        }
        editor = EditText(context).apply {
            setText(content)
            hint = placeHolder
        }
        setView(editor)
    }

    fun setCancelColor(color: String?) {
        cancelColor = color
    }

    fun setConfirmColor(color: String?) {
        confirmColor = color
    }

    fun setCancelButton(text: CharSequence?, listener: View.OnClickListener) =
        setButton(BUTTON_NEGATIVE, text) { _, _ -> listener.onClick(getButton(BUTTON_NEGATIVE)) }

    /** An empty text leaves the button out. */
    fun hideCancelButton() = setButton(BUTTON_NEGATIVE, "", null as DialogInterface.OnClickListener?)

    fun setConfirmButton(text: CharSequence?, listener: ConfirmListener) =
        setButton(BUTTON_POSITIVE, text) { _, _ -> listener.onConfirm(editor?.text?.toString(), editor != null) }

    fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) =
        setButton(BUTTON_POSITIVE, context.getString(textId), listener)

    fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?) =
        setButton(BUTTON_NEGATIVE, context.getString(textId), listener)

    override fun onStart() {
        super.onStart()
        cancelColor?.let { getButton(BUTTON_NEGATIVE)?.setTextColor(ColorUtil.parseRGBA(it)) }
        confirmColor?.let { getButton(BUTTON_POSITIVE)?.setTextColor(ColorUtil.parseRGBA(it)) }
    }
}
