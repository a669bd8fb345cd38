/*
 * Extends the base wheel list with label formatting, item-to-index lookup and a stored current
 * index. A label comes from the formatter first, then the label function, then toString. An index
 * comes from the resolver first, then the index function, then a scan of the visible items.
 * getCurrentItem calls the change listener before it reads the item at the stored index.
 */
package com.syvonix.lib.applet.externallib.wheel.adapter

import com.syvonix.lib.applet.externallib.wheel.format.LabelFormatter

open class WheelAdapter<T>(
    list: List<T>?
) : BaseWheelAdapter<T>(list) {

    private var formatter: LabelFormatter? = null
    private var labelProvider: ((Any?) -> String)? = null
    private var changeListener: ChangeListener? = null
    // 当前项的索引
    private var currentIndex: Int = 0

    // item到索引的转换
    private var indexProvider: ItemIndexResolver? = null
    private var indexFunction: ((WheelAdapter<*>, Any?) -> Int?)? = null

    internal interface ChangeListener {
        fun onChanged()
    }

    internal fun setChangeListener(listener: ChangeListener?) {
        this.changeListener = listener
    }

    fun setIndexProvider(provider: ItemIndexResolver?) {
        this.indexProvider = provider
    }

    fun setFormatter(formatter: LabelFormatter?) {
        this.formatter = formatter
    }

    fun setLabelProvider(labelProvider: ((Any?) -> String)?) {
        this.labelProvider = labelProvider
    }

    fun setIndexFunction(indexFunction: ((WheelAdapter<*>, Any?) -> Int?)?) {
        this.indexFunction = indexFunction
    }

    /**
     * item转索引
     * @param item item
     * @param useLabel true 使用getItemText去比较
     * */
    fun indexOf(item: Any?, useLabel: Boolean): Int {
        // A set resolver always decides the result, even when it returns -1. Only a null from the
        // index function falls through to the scan.
        return indexProvider?.resolveIndex(this, item)
            ?: indexFunction?.invoke(this, item)
            ?: indexOfItem(item, useLabel)
    }

    /**
     * 根据index获取item
     * */
    fun <V: Any?> getItem(index: Int): V? {
        val item = getSafeItem(index) ?: return null
        return item as? V
    }

    private fun indexOfItem(item: Any?, useLabel: Boolean): Int {
        for (idx in getItems().indices) {
            if (useLabel) {
                // With useLabel, item is compared against the formatted label, so a match needs
                // the label text rather than the raw item.
                if (getItemText(idx) == item) {
                    return idx
                }
            } else {
                if (getItems()[idx] == item) {
                    return idx
                }
            }
        }
        return -1
    }

    /**
     * 用于实现文本格式化
     * */
    open fun formatItem(item: Any?): String {
        val label = formatter?.format(item)
        if (label != null) {
            return label
        }
        val labelFromProvider = labelProvider?.invoke(item)
        if (labelFromProvider != null) {
            return labelFromProvider
        }
        // A null item with no formatter or provider result gives an empty label.
        return item?.toString() ?: ""
    }

    open fun getItemText(index: Int): String {
        val count = itemCount
        if (count == 0) {
            return ""
        }
        if (isCyclic) {
            // Wraps negative positions around. For example, with count 5, index -7 gives pos -2,
            // which is shifted to 3, and index 12 gives 2.
            val pos = index % count
            return formatItem(getSafeItem(if (pos < 0) pos + count else pos))
        }
        if (index in 0 until count) {
            return formatItem(getSafeItem(index))
        }
        // A non-cyclic index out of range gives an empty label rather than an error.
        return ""
    }

    /**
     * The index is stored unchecked; getItem returns null if it later falls outside the visible
     * items.
     */
    fun setCurrentIndex(index: Int) {
        this.currentIndex = index
    }

    /**
     * 获取当前的item
     * */
    fun <V: Any?> getCurrentItem(): V? {
        changeListener?.onChanged()
        return getItem(currentIndex)
    }

}
