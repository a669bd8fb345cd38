/*
 * Shows a three-level linked region picker in a dialog built on BasePickerDialog and reports the
 * chosen index on each level. initViews gives the region models to the linkage view together with
 * a LinkageGroupProvider, applies the same styling as the other pickers, sets the optional title,
 * wires cancel and confirm, and then applies the three starting positions. Confirming returns
 * indices, not models, so callers map them back into levelModelList themselves.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import com.welvilio.sdk.agent.d.a.n
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.linkage.adapter.RegionNameFormatter
import com.syvonix.lib.applet.linkage.provider.LinkageGroupProvider
import com.syvonix.lib.applet.region.model.RegionModel

internal class RegionPickerDialog(
        context: Context,
        private val levelModelList: List<RegionModel>,
        private val selectedItemPosition: Triple<Int, Int, Int>,
        private val title: String?,
        private val cancelCallback: (() -> Unit)?,
        private val confirmCallback: ((Int, Int, Int) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.fin_applet_region_picker_dialog
    }

    override fun initViews() {
        // The cancel button's cancel() call, and any other cancel of the dialog, lands here; the
        // confirm path uses dismiss(), which skips this listener.
        setOnCancelListener { cancelCallback?.invoke() }
        lpv.setTextFormatter(RegionNameFormatter())
        lpv.setData(levelModelList, LinkageGroupProvider())
        lpv.setVisibleItems(7)
        lpv.setTextSize(18f)
        lpv.setCurved(true)
        lpv.setSelectedTextColorRes(R.color.fin_color_text_picker_auto)
        lpv.setNormalTextColorRes(R.color.fin_color_unselected_text_picker_auto)
        lpv.setShowDivider(true)
        lpv.setDividerColorRes(R.color.fin_color_divider_picker_auto)
        lpv.setDividerHeight(0.5f)
        lpv.setLineSpacing(17f)

        if (title.isNullOrEmpty()) {
            llTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
            llTitle.visibility = View.VISIBLE
        }

        btnCancel.setOnClickListener {
            n.h(it, RegionPickerDialog::class.java)
            cancel()
            n.g()
        }

        btnConfirm.setOnClickListener {
            n.h(it, RegionPickerDialog::class.java)
            // Each wheel's position is read at tap time, and the first, second and third arguments
            // follow the same level order as selectedItemPosition.
            confirmCallback?.invoke(lpv.linkage1WheelView.selectedPosition,
                    lpv.linkage2WheelView.selectedPosition,
                    lpv.linkage3WheelView.selectedPosition)
            dismiss()
            n.g()
        }

        // Preselect the initial item of each level
        lpv.setSelectedPositions(selectedItemPosition.first, selectedItemPosition.second, selectedItemPosition.third)
    }
}
