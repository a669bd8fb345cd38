package com.syvonix.lib.applet.externallib.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.syvonix.lib.applet.externallib.picker.data.OptionsDataSource
import com.syvonix.lib.applet.externallib.picker.data.PickerDataSource
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.externallib.wheel.format.LabelFormatter

/**
 * Two or three wheels side by side whose options follow the choice on the wheel before: the data
 * source gives each later wheel its options from the items chosen so far.
 */
class LinkagePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val linkage1WheelView = WheelView(context)
    val linkage2WheelView = WheelView(context)
    val linkage3WheelView = WheelView(context)
    private val wheels = listOf(linkage1WheelView, linkage2WheelView, linkage3WheelView)

    init {
        orientation = HORIZONTAL
        wheels.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
    }

    val linkage1SelectedItem: Any?
        get() = linkage1WheelView.selectedItem

    val linkage2SelectedItem: Any?
        get() = linkage2WheelView.selectedItem

    /** Two wheels: the first shows data, the second what the source gives for its choice. */
    fun setData(data: List<*>, source: OptionsDataSource) {
        linkage3WheelView.visibility = GONE
        linkage1WheelView.setOnItemSelectedListener { wheel, _ -> linkage2WheelView.setData(source.getOptions(wheel)) }
        linkage1WheelView.setData(data)
        linkage2WheelView.setData(source.getOptions(linkage1WheelView))
    }

    /** Three wheels, each following the choices on the wheels before it. */
    fun setData(data: List<*>, source: PickerDataSource) {
        linkage3WheelView.visibility = VISIBLE
        linkage1WheelView.setOnItemSelectedListener { wheel, _ ->
            linkage2WheelView.setData(source.getOptions(wheel))
            linkage3WheelView.setData(source.getLinkedOptions(wheel, linkage2WheelView))
        }
        linkage2WheelView.setOnItemSelectedListener { wheel, _ ->
            linkage3WheelView.setData(source.getLinkedOptions(linkage1WheelView, wheel))
        }
        linkage1WheelView.setData(data)
        linkage2WheelView.setData(source.getOptions(linkage1WheelView))
        linkage3WheelView.setData(source.getLinkedOptions(linkage1WheelView, linkage2WheelView))
    }

    /** Chooses, wheel by wheel, the items whose texts are the given ones. */
    fun setSelectedItems(vararg texts: String) {
        texts.forEachIndexed { i, text -> wheels.getOrNull(i)?.let { select(it, text) } }
    }

    fun setSelectedPositions(first: Int, second: Int, third: Int) {
        linkage1WheelView.setSelectedPosition(first)
        linkage2WheelView.setSelectedPosition(second)
        linkage3WheelView.setSelectedPosition(third)
    }

    private fun select(wheel: WheelView, text: String) {
        val index = wheel.displayedValues?.indexOf(text) ?: -1
        if (index >= 0) wheel.setSelectedPosition(index)
    }

    fun setTextFormatter(formatter: LabelFormatter) = wheels.forEach { it.setTextFormatter(formatter) }

    fun setVisibleItems(count: Int) = wheels.forEach { it.setVisibleItems(count) }

    fun setTextSize(sizeSp: Float) = wheels.forEach { it.setTextSize(sizeSp) }

    fun setCurved(curved: Boolean) = wheels.forEach { it.setCurved(curved) }

    fun setSelectedTextColorRes(colorRes: Int) = wheels.forEach { it.setSelectedTextColorRes(colorRes) }

    fun setNormalTextColorRes(colorRes: Int) = wheels.forEach { it.setNormalTextColorRes(colorRes) }

    fun setShowDivider(show: Boolean) = wheels.forEach { it.setShowDivider(show) }

    fun setDividerColorRes(colorRes: Int) = wheels.forEach { it.setDividerColorRes(colorRes) }

    fun setDividerHeight(heightDp: Float) = wheels.forEach { it.setDividerHeight(heightDp) }

    fun setLineSpacing(spacingDp: Float) = wheels.forEach { it.setLineSpacing(spacingDp) }
}
