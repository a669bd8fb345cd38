package com.syvonix.lib.applet.externallib.wheel

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.externallib.wheel.adapter.WheelAdapter
import com.syvonix.lib.applet.externallib.wheel.format.LabelFormatter

/**
 * A wheel of items built on the platform NumberPicker: the items' texts come from the formatter,
 * and the selection is reported to the listener. The platform wheel shows three straight rows, so
 * curvature, row count and line spacing are not applied.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    private val adapter = WheelAdapter<Any?>(null)
    private var selectedListener: ((WheelView, Int) -> Unit)? = null

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        setOnValueChangedListener { _, _, newVal -> selectedListener?.invoke(this, newVal) }
        refresh()
    }

    val selectedPosition: Int
        get() = value

    val selectedItem: Any?
        get() = adapter.getItem<Any?>(value)

    fun setOnItemSelectedListener(listener: ((WheelView, Int) -> Unit)?) {
        selectedListener = listener
    }

    fun setTextFormatter(formatter: LabelFormatter) {
        adapter.setFormatter(formatter)
        refresh()
    }

    fun setData(data: List<*>) {
        adapter.setData(data)
        refresh()
    }

    fun setSelectedPosition(position: Int) {
        value = position.coerceIn(minValue, maxValue)
        selectedListener?.invoke(this, value)
    }

    /** Text size in sp. */
    override fun setTextSize(size: Float) {
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics))
    }

    fun setSelectedTextColorRes(colorRes: Int) {
        textColor = ContextCompat.getColor(context, colorRes)
    }

    fun setNormalTextColorRes(colorRes: Int) {}

    fun setCurved(curved: Boolean) {}

    fun setVisibleItems(count: Int) {}

    fun setLineSpacing(spacingDp: Float) {}

    fun setShowDivider(show: Boolean) {
        if (!show) selectionDividerHeight = 0
    }

    fun setDividerColorRes(colorRes: Int) {}

    fun setDividerHeight(heightDp: Float) {
        selectionDividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, resources.displayMetrics).toInt().coerceAtLeast(1)
    }

    private fun refresh() {
        val labels = (0 until adapter.itemCount).map { adapter.getItemText(it) }
        val current = value
        displayedValues = null
        minValue = 0
        maxValue = (labels.size - 1).coerceAtLeast(0)
        displayedValues = if (labels.isEmpty()) arrayOf("") else labels.toTypedArray()
        value = current.coerceIn(minValue, maxValue)
    }
}
