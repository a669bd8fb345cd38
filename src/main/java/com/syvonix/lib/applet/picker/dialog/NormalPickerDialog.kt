/*
 * Shows a single-wheel picker over a flat list of region nodes, inside a dialog built on
 * BasePickerDialog, which supplies the layout hook, the initViews hook and the views used here.
 * initViews fills and styles the wheel, shows or hides the title, wires both buttons and then
 * applies the starting position. Confirming reports the wheel's selected index, and any cancel
 * reports through cancelCallback.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import com.welvilio.sdk.agent.d.a.n
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.linkage.adapter.RegionNodeNameFormatter
import com.syvonix.lib.applet.region.model.RegionNode

internal class NormalPickerDialog(
        context: Context,
        private val levelModelList: List<RegionNode>,
        private val selectedPosition: Int,
        private val title: String?,
        private val cancelCallback: (() -> Unit)?,
        private val confirmCallback: ((Int) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.fin_applet_normal_picker_dialog
    }

    override fun initViews() {
        // The cancel button reaches cancelCallback through this listener, because cancel() fires
        // it; confirm ends with dismiss(), which does not, so only one of the two callbacks runs.
        setOnCancelListener { cancelCallback?.invoke() }
        wv.setTextFormatter(RegionNodeNameFormatter())
        wv.setData(levelModelList)
        wv.setTextSize(18f)
        wv.setCurved(true)
        wv.setSelectedTextColorRes(R.color.fin_color_text_picker_auto)
        wv.setNormalTextColorRes(R.color.fin_color_unselected_text_picker_auto)
        wv.setVisibleItems(7)
        wv.setShowDivider(true)
        wv.setDividerColorRes(R.color.fin_color_divider_picker_auto)
        wv.setDividerHeight(0.5f)
        wv.setLineSpacing(17f)

        // A null or empty title hides the whole title row instead of showing a blank one.
        if (title.isNullOrEmpty()) {
            llTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
            llTitle.visibility = View.VISIBLE
        }

        btnCancel.setOnClickListener {
            n.h(it, NormalPickerDialog::class.java)
            cancel()
            n.g()
        }

        btnConfirm.setOnClickListener {
            n.h(it, NormalPickerDialog::class.java)
            confirmCallback?.invoke(wv.selectedPosition)
            dismiss()
            n.g()
        }

        // Preselect the initial item
        wv.setSelectedPosition(selectedPosition)
    }
}
