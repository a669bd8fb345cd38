package com.syvonix.lib.applet.picker.dialog

import android.content.Context
import android.view.View
import com.welvilio.sdk.agent.d.a.n
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.linkage.adapter.RegionNodeNameFormatter
import com.syvonix.lib.applet.region.model.RegionNode
import org.json.JSONArray

/**
 * Up to three independent columns; a change on a column is reported at once, and the page may
 * replace a column's entries while the dialog is open. Confirm returns the chosen index of each
 * column.
 */
internal class MultiplePickerDialog(
        context: Context,
        private val columns: List<List<RegionNode>>,
        private val selectedPositions: Triple<Int, Int, Int>,
        private val title: String?,
        private val changeCallback: ((Int, Int) -> Unit)?,
        private val cancelCallback: (() -> Unit)?,
        private val confirmCallback: ((JSONArray) -> Unit)?
) : BasePickerDialog(context) {

    private val wheels: List<WheelView> by lazy {
        listOf(lpv.linkage1WheelView, lpv.linkage2WheelView, lpv.linkage3WheelView)
    }

    override fun getLayoutId(): Int {
        return R.layout.fin_applet_region_picker_dialog
    }

    override fun initViews() {
        setOnCancelListener { cancelCallback?.invoke() }
        lpv.setTextFormatter(RegionNodeNameFormatter())
        lpv.setTextSize(18f)
        lpv.setSelectedTextColorRes(R.color.fin_color_text_picker_auto)
        lpv.setDividerHeight(0.5f)
        val positions = selectedPositions.toList()
        wheels.forEachIndexed { column, wheel ->
            val items = columns.getOrNull(column)
            if (items == null) {
                wheel.visibility = View.GONE
                return@forEachIndexed
            }
            wheel.setData(items)
            wheel.setSelectedPosition(positions[column])
            wheel.setOnItemSelectedListener { _, index -> changeCallback?.invoke(column, index) }
        }

        if (title.isNullOrEmpty()) {
            llTitle.visibility = View.GONE
        } else {
            tvTitle.text = title
            llTitle.visibility = View.VISIBLE
        }

        btnCancel.setOnClickListener {
            n.h(it, MultiplePickerDialog::class.java)
            cancel()
            n.g()
        }

        btnConfirm.setOnClickListener {
            n.h(it, MultiplePickerDialog::class.java)
            val current = JSONArray()
            wheels.take(columns.size).forEach { current.put(it.selectedPosition) }
            confirmCallback?.invoke(current)
            dismiss()
            n.g()
        }
    }

    /** Replaces the entries of one column and chooses selected in it. */
    fun setLevelData(column: Int, selected: Int, items: List<RegionNode>) {
        val wheel = wheels.getOrNull(column) ?: return
        wheel.setData(items)
        wheel.setSelectedPosition(selected)
    }
}
