package com.syvonix.lib.applet.externallib.bottomsheet

import android.content.Context
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A list of menu items that slides up from the bottom; a tap on one tells the listener and closes
 * the sheet.
 */
class BottomSheet private constructor(context: Context, theme: Int, items: List<MenuItem>, listener: BottomSheetListener?) :
    BottomSheetDialog(context, theme) {

    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        for (item in items) {
            list.addView(TextView(context).apply {
                text = item.title
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    listener?.onSheetItemSelected(this@BottomSheet, item, null)
                    dismiss()
                }
            })
        }
        setContentView(list)
        setOnShowListener { listener?.onSheetShown(this, null) }
        setOnDismissListener { listener?.onSheetDismissed(this, null, 0) }
    }

    class Builder @JvmOverloads constructor(private val context: Context, private val theme: Int = 0) {
        private var items: List<MenuItem> = emptyList()
        private var listener: BottomSheetListener? = null

        fun setMenuItems(items: List<MenuItem>) = apply { this.items = items }

        fun setListener(listener: BottomSheetListener?) = apply { this.listener = listener }

        fun create() = BottomSheet(context, theme, items, listener)

        fun show() = create().also { it.show() }
    }
}
