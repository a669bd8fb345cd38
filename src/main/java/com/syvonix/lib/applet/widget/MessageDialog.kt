package com.syvonix.lib.applet.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** A dialog with a title, a message and up to two buttons. */
class MessageDialog(context: Context) : AlertDialog(context) {

    fun setTitleText(title: CharSequence?) = setTitle(title)

    fun setContentText(content: CharSequence?) = setMessage(content)

    fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) =
        setButton(BUTTON_POSITIVE, context.getString(textId), listener)

    fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?) =
        setButton(BUTTON_NEGATIVE, context.getString(textId), listener)
}
