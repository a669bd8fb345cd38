/*
 * Shows a two-wheel hour and minute picker in a dialog built on BasePickerDialog, reusing the
 * linkage view with a LinkageFirstLevelProvider over region nodes whose names serve as the wheel
 * labels. initViews fills and styles the wheels, sets the optional title, wires the buttons and
 * preselects by string value rather than by index. Confirming reads the selected nodes' names,
 * strips the localized unit suffixes and reports plain strings.
 */
package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import com.welvilio.sdk.agent.d.a.n
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.linkage.adapter.RegionNodeNameFormatter
import com.syvonix.lib.applet.linkage.provider.LinkageFirstLevelProvider
import com.syvonix.lib.applet.region.model.RegionNode

internal class TimePickerDialog(
        context: Context,
        private val levelModelList: List<RegionNode>,
        private val selectedItem: Pair<String, String>,
        private val title: String?,
        private val cancelCallback: (() -> Unit)?,
        private val confirmCallback: ((String, String) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.fin_applet_datetime_picker_dialog
    }

    override fun initViews() {
        // Only cancels reach cancelCallback; confirm ends with dismiss(), which does not fire this
        // listener.
        setOnCancelListener { cancelCallback?.invoke() }
        lpv.setTextFormatter(RegionNodeNameFormatter())
        lpv.setData(levelModelList, LinkageFirstLevelProvider())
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
            n.h(it, TimePickerDialog::class.java)
            cancel()
            n.g()
        }

        btnConfirm.setOnClickListener {
            n.h(it, TimePickerDialog::class.java)
            // If a wheel has no selected item, the cast gives null and the value falls back to
            // "00", so the callback always gets two strings.
            val hour = (lpv.linkage1SelectedItem as RegionNode?)?.name ?: "00"
            val minute = (lpv.linkage2SelectedItem as RegionNode?)?.name ?: "00"
            // Strip the localized hour/minute suffixes before handing the values back
            confirmCallback?.invoke(hour.replace(context.getString(R.string.fin_time_picker_hour), ""),
                    minute.replace(context.getString(R.string.fin_time_picker_minute), ""))
            dismiss()
            n.g()
        }

        // Preselect the initial hour and minute
        lpv.setSelectedItems(selectedItem.first, selectedItem.second)
    }
}
