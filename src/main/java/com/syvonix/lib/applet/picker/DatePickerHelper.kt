/*
 * Builds a year → month → day tree of RegionNode labels covering an inclusive date range for a
 * picker, and checks date strings against fixed patterns. buildYears walks every year from start
 * to end; fillMonths trims the month range in the first and last year, and fillDays trims the day
 * range in the first and last month. Full months take their length from getDaysInMonth. Each label
 * is the number followed by a unit string from resources. padTwoDigits and validateDate work on
 * their own.
 */
package com.syvonix.lib.applet.picker

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.region.model.RegionNode
import java.text.SimpleDateFormat
import java.util.Locale

object DatePickerHelper {

    /**
     * Tried in this order by validateDate: year only, then year-month, then full date.
     */
    private val dateFormats = arrayListOf("yyyy", "yyyy-MM", "yyyy-MM-dd")


    /**
     * Only a one-character value gets a leading zero, so "5" becomes "05", while "12" and the
     * empty string come back unchanged.
     */
    fun padTwoDigits(value: String): String {
        return if (value.length == 1) {
            "0$value"
        } else {
            value
        }
    }

    /**
     * Returns value only if some pattern parses it and formats the result back to exactly the same
     * text; otherwise returns defValue.
     */
    fun validateDate(value: String, defValue: String): String {
        for (i in dateFormats.indices) {
            // A new formatter is made for each attempt, so no SimpleDateFormat instance is shared
            // between calls.
            val format = SimpleDateFormat(dateFormats[i], Locale.CHINA)
            try {
                val date = format.parse(value)
                if (date != null) {
                    val validateStr = format.format(date)
                    // The round trip rejects partial and lenient parses. "yyyy" reads "2023-05" as
                    // 2023, which formats back to "2023", so the next pattern is tried. "2023-2-5"
                    // formats back as "2023-02-05" and fails every pattern. "2023-13-01" rolls
                    // over to "2024-01-01" and fails too.
                    if (validateStr == value) {
                        return value
                    }
                }
            } catch (e: Exception) {
                // not process
            }
        }
        return defValue
    }



    /**
     * Gives an empty list when startYear is greater than endYear. Example: 2020-11-15 to
     * 2021-02-03 yields 2020 with months 11 and 12, and 2021 with months 1 and 2.
     */
    fun buildYears(context: Context, startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int): List<RegionNode> {
        val years = ArrayList<RegionNode>()
        for (i in startYear .. endYear) {
            val node = RegionNode("$i${context.getString(R.string.fin_time_picker_year)}")
            fillMonths(context, i, node, startYear, startMonth, startDay, endYear, endMonth, endDay)
            years.add(node)
        }
        return years
    }

    private fun fillMonths(context: Context, year: Int, parent: RegionNode, startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) {
        // The first-year check comes first, so a range inside a single year runs from startMonth
        // to endMonth.
        if(year == startYear) {
            //开始年份
            for (j in startMonth .. (if (year == endYear) endMonth else 12)) {
                val node = RegionNode("$j${context.getString(R.string.fin_time_picker_month)}")
                fillDays(context, year, j, node, startYear, startMonth, startDay, endYear, endMonth, endDay)
                parent.subLevelList.add(node)
            }
        } else if (year == endYear) {
            //结束年份
            for (j in 1 .. endMonth) {
                val node = RegionNode("$j${context.getString(R.string.fin_time_picker_month)}")
                fillDays(context, year, j, node, startYear, startMonth, startDay, endYear, endMonth, endDay)
                parent.subLevelList.add(node)
            }

        } else {
            for (j in 1 .. 12) {
                val node = RegionNode("$j${context.getString(R.string.fin_time_picker_month)}")
                fillDays(context, year, j, node, startYear, startMonth, startDay, endYear, endMonth, endDay)
                parent.subLevelList.add(node)
            }
        }
    }

    private fun fillDays(context: Context, year: Int, month: Int, node: RegionNode, startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) {
        // Example: 2020-11-15 to 2021-02-03 gives November 2020 days 15..30, December and January
        // full months, and February 2021 days 1..3.
        if (year == startYear && month == startMonth) {
            val days = getDaysInMonth(year, month)
            for (i in startDay .. (if (year == endYear && month == endMonth) endDay else days)) {
                val subNode = RegionNode("$i${context.getString(R.string.fin_time_picker_day)}")
                node.subLevelList.add(subNode)
            }
        } else if (year == endYear && month == endMonth) {
            for (i in 1 .. endDay) {
                val subNode = RegionNode("$i${context.getString(R.string.fin_time_picker_day)}")
                node.subLevelList.add(subNode)
            }
        } else {
            val days = getDaysInMonth(year, month)
            for (i in 1 .. days) {
                val subNode = RegionNode("$i${context.getString(R.string.fin_time_picker_day)}")
                node.subLevelList.add(subNode)
            }
        }
    }

    /**
     * Uses the Gregorian leap rule: 2024 and 2000 get 29 February days, 1900 gets 28.
     */
    private fun getDaysInMonth(year: Int, month: Int): Int {
        return when(month) {
            1 -> 31
            2 -> if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) 29 else 28
            3 -> 31
            4 -> 30
            5 -> 31
            6 -> 30
            7 -> 31
            8 -> 31
            9 -> 30
            10 -> 31
            11 -> 30
            12 -> 31
            else -> 0
        }
    }

}
