/*
 * Validates hour:minute strings and builds an hour → minute tree of RegionNode labels over an
 * inclusive time range. In buildTimes, the first hour starts at startMinute, the last hour stops
 * at endMinute, and the hours between carry all 60 minutes.
 */
package com.syvonix.lib.applet.picker

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.region.model.RegionNode

object TimePickerHelper {

    /**
     * A single character gets a leading zero ("7" → "07"); any other length is returned unchanged.
     */
    fun padTwoDigits(value: String): String {
        return if (value.length == 1) {
            "0$value"
        } else {
            value
        }
    }

    fun validateTime(value: String, defValue: String): String {
        // Hours 0–23 and minutes 0–59 may have one or two digits, so "9:5" and "09:05" pass and
        // "24:00" fails. A value that matches is returned as given, without padding.
        val timeRegex = "^(([0-1]?[0-9])|([2][0-3])):([0-5]?[0-9])$"
        if (!Regex(timeRegex).matches(value)) {
            return defValue
        }
        return value
    }

    fun buildTimes(context: Context, startHour: Int, startMinute: Int, endHour: Int, endMinute: Int): List<RegionNode> {
        val times = arrayListOf<RegionNode>()
        // Example: 9:45 to 11:10 gives hour 9 with minutes 45..59, hour 10 with 0..59, and hour 11
        // with 0..10.
        for (i in startHour .. endHour) {
            val node = RegionNode("$i${context.getString(R.string.fin_time_picker_hour)}")
            when {
                // When start and end share an hour, this branch ends at endMinute.
                i == startHour -> {
                    for (j in startMinute .. (if (i == endHour) endMinute else 59)) {
                        node.subLevelList.add(RegionNode("$j${context.getString(R.string.fin_time_picker_minute)}"))
                    }
                }
                i == endHour -> {
                    for (j in 0 .. endMinute) {
                        node.subLevelList.add(RegionNode("$j${context.getString(R.string.fin_time_picker_minute)}"))
                    }
                }
                else -> {
                    for (j in  0 until 60) {
                        node.subLevelList.add(RegionNode("$j${context.getString(R.string.fin_time_picker_minute)}"))
                    }
                }
            }
            times.add(node)
        }
        return times
    }

}
