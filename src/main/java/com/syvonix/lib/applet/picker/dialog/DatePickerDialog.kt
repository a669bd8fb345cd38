package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import com.welvilio.sdk.agent.d.a.n
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.linkage.adapter.RegionNodeNameFormatter
import com.syvonix.lib.applet.linkage.provider.LinkageItemProvider
import com.syvonix.lib.applet.region.model.RegionNode

/**
 * Year, month and day wheels, each following the choice before it; fields "year" or "month"
 * leave out the later wheels. The chosen values go back without their units.
 */
internal class DatePickerDialog(
        context: Context,
        private val levelModelList: List<RegionNode>,
        private val selectedItem: Triple<String, String, String>,
        private val fields: String?,
        private val title: String?,
        private val cancelCallback: (() -> Unit)?,
        private val confirmCallback: ((String, String, String) -> Unit)?
) : BasePickerDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.fin_applet_datetime_picker_dialog
    }

    override fun initViews() {
        setOnCancelListener { cancelCallback?.invoke() }
        lpv.setTextFormatter(RegionNodeNameFormatter())
        lpv.setData(levelModelList, LinkageItemProvider())
        lpv.setTextSize(18f)
        lpv.setSelectedTextColorRes(R.color.fin_color_text_picker_auto)
        lpv.setDividerHeight(0.5f)
        when (fields) {
            "year" -> {
                lpv.linkage2WheelView.visibility = View.GONE
                lpv.linkage3WheelView.visibility = View.GONE
            }
            "month" -> lpv.linkage3WheelView.visibility = View.GONE
        }

        if (title.isNullOrEmpty()) {
            llTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
            llTitle.visibility = View.VISIBLE
        }

        btnCancel.setOnClickListener {
            n.h(it, DatePickerDialog::class.java)
            cancel()
            n.g()
        }

        btnConfirm.setOnClickListener {
            n.h(it, DatePickerDialog::class.java)
            val year = (lpv.linkage1WheelView.selectedItem as RegionNode?)?.name.orEmpty()
            val month = (lpv.linkage2WheelView.selectedItem as RegionNode?)?.name.orEmpty()
            val day = (lpv.linkage3WheelView.selectedItem as RegionNode?)?.name.orEmpty()
            confirmCallback?.invoke(year.replace(context.getString(R.string.fin_time_picker_year), ""),
                    month.replace(context.getString(R.string.fin_time_picker_month), ""),
                    day.replace(context.getString(R.string.fin_time_picker_day), ""))
            dismiss()
            n.g()
        }

        lpv.setSelectedItems(selectedItem.first, selectedItem.second, selectedItem.third)
    }
}
