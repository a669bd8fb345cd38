package com.syvonix.lib.applet.externallib.bottomsheet

import android.content.Context
import android.view.Gravity
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.syvonix.lib.applet.R

/** A sheet from the bottom of the screen listing menu items; a tap on one tells the listener and closes it. */
class BottomSheet private constructor(context: Context, theme: Int, items: List<MenuItem>, listener: BottomSheetListener?) :
    BottomSheetDialog(context, theme) {

    private var itemSelected = false

    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val height = (52 * context.resources.displayMetrics.density).toInt()
        for (item in items) {
            list.addView(TextView(context).apply {
                text = item.title
                gravity = Gravity.CENTER
                textSize = 17f
                setOnClickListener {
                    itemSelected = true
                    listener?.onSheetItemSelected(this@BottomSheet, item, null)
                    dismiss()
                }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
        }
        setContentView(list)
        setOnShowListener { listener?.onSheetShown(this, null) }
        setOnDismissListener { listener?.onSheetDismissed(this, null, if (itemSelected) 1 else 0) }
    }

    class Builder @JvmOverloads constructor(private val context: Context, private val theme: Int = R.style.FinAppletTheme_BottomSheet) {

        private var items: List<MenuItem> = emptyList()
        private var listener: BottomSheetListener? = null

        fun setMenuItems(items: List<MenuItem>) = apply { this.items = items }

        fun setListener(listener: BottomSheetListener?) = apply { this.listener = listener }

        fun show(): BottomSheet = BottomSheet(context, theme, items, listener).apply { show() }
    }
}
