/*
 * Offers a call-count throttle and a password prompt. The prompt's confirm button passes the
 * EditText to PositiveClickListener, and its cancel button uses CancelClickListener.
 */
package com.pelvevo.homemoudle.helper

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.widget.EditText

object PasswordGate {

    /**
     * A single counter shared by every caller of checkInterval.
     */
    private var counter = 1

    // 每调用 interval 次返回一次 true，并重置计数
    fun checkInterval(interval: Int): Boolean {
        return when {
            // With interval 3, the calls return false, false, true, and then the cycle repeats.
            // With an interval of 1 or less, every call returns true.
            counter >= interval -> {
                counter = 1
                true
            }
            else -> {
                counter++
                false
            }
        }
    }

    fun showPasswordDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("请输入密码")

        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        builder.setView(input)

        builder.setPositiveButton("确认", PositiveClickListener(input, context))
        builder.setNegativeButton("取消", CancelClickListener)
        builder.show()
    }
}
