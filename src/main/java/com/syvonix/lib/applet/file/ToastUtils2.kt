/*
 * Shows a short toast built from text or a string resource, and returns it so the caller can keep
 * or cancel it.
 */
@file:JvmName("ToastUtils2")

package com.syvonix.lib.applet.file

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(text: CharSequence): Toast {
    return Toast.makeText(this, text, Toast.LENGTH_SHORT).apply {
        show()
    }
}

fun Context.toast(@StringRes resId: Int): Toast {
    return Toast.makeText(this, resId, Toast.LENGTH_SHORT).apply {
        show()
    }
}
