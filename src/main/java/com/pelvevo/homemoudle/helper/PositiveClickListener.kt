/*
 * Handles the password prompt's confirm button. It compares the typed text with a fixed string,
 * opens DebugActivity on an exact, case-sensitive match, and otherwise cancels the dialog.
 */
package com.pelvevo.homemoudle.helper

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.widget.EditText

import com.pelvevo.homemoudle.activity.setting.DebugActivity

internal class PositiveClickListener(
    private val input: EditText,
    private val context: Context
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val password = input.text.toString()
        if (TextUtils.equals(password, "yzb")) {
            DebugActivity.start(context)
        } else {
            dialog?.cancel()
        }
    }
}
