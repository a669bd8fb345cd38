/*
 * Holds a wheel's full item list and, optionally, a sub-range copied from it. When the range is
 * enabled and the wheel is not cyclic, getSafeItem, getItems and itemCount all read the range
 * copy; otherwise they read the full list. setRange copies from the current list, so it must be
 * called after setData, and a later setData does not refresh the range.
 */
package com.syvonix.lib.applet.externallib.wheel.adapter

abstract class BaseWheelAdapter<T>(list: List<T>? = null) {

    private var cyclic: Boolean = false
    private var rangeEnabled: Boolean =
        false


    private val dataList: MutableList<T> = mutableListOf()
    private val rangeDataList: MutableList<T> by lazy {
        mutableListOf<T>()
    }

    init {
        if (list != null) {
            setData(list)
        }
    }


    /**
     * 通过position获取item
     * @param position
     * @return
     */
    fun getSafeItem(position: Int): T? {
        // Cyclic mode always reads the full list, even while a range is enabled.
        if (!cyclic && rangeEnabled) {
            if (isValidIndex(position, rangeDataList)) {
                return rangeDataList[position]
            }
        } else {
            if (isValidIndex(position, dataList)) {
                return dataList[position]
            }
        }
        return null
    }

    fun getItems(): List<T> {
        if (!cyclic && rangeEnabled) {
            return rangeDataList
        }
        return dataList
    }

    /**
     * For example, with 10 items, setRange(2, 5) copies items 2 to 5, so index 0 becomes original
     * item 2 and itemCount becomes 4. Any invalid pair disables the range and clears its copy.
     */
    fun setRange(start: Int, end: Int) {
        if (start >= 0 && end >= 0 && start <= end && isValidIndex(start,
                dataList
            ) && isValidIndex(end,
                dataList
            )) {
            rangeEnabled = true
            rangeDataList.clear()
            for (i in start..end) {
                rangeDataList.add(dataList[i])
            }
        } else {
            rangeEnabled = false
            rangeDataList.clear()
        }
    }


    fun setData(data: List<T>) {
        dataList.clear()
        dataList.addAll(data)
    }

    fun setCyclic(value: Boolean) {
        this.cyclic = value
    }

    protected fun isValidIndex(index: Int, dataList: List<T>): Boolean {
        return !dataList.isNullOrEmpty() && index >= 0 && dataList.size > index
    }

    val itemCount: Int
        get() {
            return if (!cyclic && rangeEnabled) {
                this.rangeDataList.size
            } else {
                this.dataList.size
            }
        }

    /**
     * Always reports the full list size, ignoring the range.
     */
    val dataCount: Int
        get() {
            return this.dataList.size
        }

    val isCyclic: Boolean
        get() {
            return cyclic
        }

}
