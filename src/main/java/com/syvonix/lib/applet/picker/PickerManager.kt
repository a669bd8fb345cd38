/*
 * Turns picker requests from a page into native picker dialogs and reports the user's choice back
 * through the PageCore. Each show method reads a JSON parameter string, treating null as an empty
 * object, and builds RegionNode lists or region models from it. It then opens a dialog and answers
 * callbackId with an ok or cancel result, and most of the methods also answer with a fail result
 * when parsing throws. The multi-column picker is the only one with shared state. Its dialog is
 * kept in a weak reference so that updateMultiPickerView can replace one column while the dialog
 * is open, and that reference is dropped once the user confirms or cancels.
 */
package com.syvonix.lib.applet.picker

import android.content.Context
import com.welvilio.sdk.agent.d.a.i_2
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.apiCancelString
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.picker.dialog.DatePickerDialog
import com.syvonix.lib.applet.picker.dialog.MultiplePickerDialog
import com.syvonix.lib.applet.picker.dialog.NormalPickerDialog
import com.syvonix.lib.applet.picker.dialog.RegionPickerDialog
import com.syvonix.lib.applet.picker.dialog.TimePickerDialog
import com.syvonix.lib.applet.region.model.RegionModel
import com.syvonix.lib.applet.region.model.RegionNode
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PickerManager {

    /**
     * Set when the multi-column dialog is shown and cleared in its cancel and confirm handlers;
     * get() can also return null once the dialog itself is no longer strongly held.
     */
    private var multiPickerRef: WeakReference<MultiplePickerDialog>? = null

    fun showPickerView(context: Context, param: String?, callbackId: String?, pageCore: PageCore) {
        val json = param ?: "{}"
        try {
            val obj = JSONObject(json)
            // Without an "array" the method returns without invoking the callback at all. A
            // missing "current" defaults to index 0.
            val values = obj.optJSONArray("array") ?: return
            val selected = obj.optInt("current")
            val pickers = ArrayList<RegionNode>()
            for (i in 0 until values.length()) {
                val value = values.optString(i)
                // Each option string is wrapped in a RegionNode, the same node type the other
                // picker dialogs take.
                pickers.add(RegionNode(value))
            }
            NormalPickerDialog(context,
                    pickers,
                    selected,
                    obj.optString("headerText"),
                    {
                        pageCore.invokeCallbackHandler(callbackId, apiCancelString("showPickerView"))
                    },
                    {
                        val res = apiOk("showPickerView")
                        // The index the user confirmed is returned under "index" in the ok result.
                        res.put("index", it)
                        pageCore.invokeCallbackHandler(callbackId, res.toString())
                    }
            ).show()
        } catch (e: Exception) {
            // Malformed JSON or any other exception while building the dialog is answered with a
            // fail result, so the page is not left waiting.
            e.printStackTrace()
            pageCore.invokeCallbackHandler(callbackId, apiFailString("showPickerView"))
        }
    }

    fun showMultiPickerView(context: Context, param: String?, callbackId: String?, pageCore: PageCore) {
        val json = param ?: "{}"
        try {
            val obj = JSONObject(json)
            val array = obj.optJSONArray("array") ?: return
            // Both "array" and "current" are required; if either is missing the method returns
            // silently without answering the callback.
            val current = obj.optJSONArray("current") ?: return
            val values = ArrayList<ArrayList<RegionNode>>()
            for (i in 0 until array.length()) {
                // A column entry that is not an array becomes an empty column instead of failing
                // the whole call.
                val value = array.optJSONArray(i) ?: JSONArray()
                val pickers = ArrayList<RegionNode>()
                for (j in 0 until value.length()) {
                    val item = value.optString(j)
                    pickers.add(RegionNode(item))
                }
                values.add(pickers)
            }
            // Only the first three entries of "current" are read and missing ones default to 0, so
            // [2] gives (2, 0, 0).
            val currentTriple = Triple(current.optInt(0), current.optInt(1), current.optInt(2))
            val dialog = MultiplePickerDialog(context,
                    values,
                    currentTriple,
                    obj.optString("headerText"),
                    { column, index ->
                        val res = apiOk("onMultiPickerViewChange")
                        res.put("column", column)
                        res.put("current", index)
                        // Column changes go out as a page event rather than through callbackId, so
                        // the page can answer with updateMultiPickerView while the dialog stays
                        // open.
                        pageCore.publishToWebView("onMultiPickerViewChange", res.toString())
                    },
                    {
                        // Clearing the reference on cancel and confirm makes any later
                        // updateMultiPickerView call return early.
                        multiPickerRef = null
                        pageCore.invokeCallbackHandler(callbackId, apiCancelString("showMultiPickerView"))
                    },
                    {
                        multiPickerRef = null
                        val res = apiOk("showMultiPickerView")
                        res.put("current", it)
                        pageCore.invokeCallbackHandler(callbackId, res.toString())
                    }
            )
            multiPickerRef = WeakReference(dialog)
            multiPickerRef?.get()?.show()
        } catch (e: Exception) {
            e.printStackTrace()
            pageCore.invokeCallbackHandler(callbackId, apiFailString("showMultiPickerView"))
        }
    }

    fun updateMultiPickerView(context: Context, param: String?, callbackId: String?, pageCore: PageCore) {
        try {
            // Works only while a dialog from showMultiPickerView is still referenced. Otherwise it
            // returns without answering the callback.
            val dialog = multiPickerRef?.get() ?: return
            val json = param ?: "{}"
            val obj = JSONObject(json)
            val values = obj.optJSONArray("array") ?: return
            val column = obj.optInt("column")
            val selected = obj.optInt("current")
            val pickers = ArrayList<RegionNode>()
            for (i in 0 until values.length()) {
                val value = values.optString(i)
                pickers.add(RegionNode(value))
            }
            // Replaces the options of the given column, which defaults to 0, and sets that
            // column's selected index. The ok result is sent only after this call succeeds.
            dialog.setLevelData(column, selected, pickers)
            pageCore.invokeCallbackHandler(callbackId, apiOkString("updateMultiPickerView"))
        } catch (e: Exception) {
            e.printStackTrace()
            pageCore.invokeCallbackHandler(callbackId, apiFailString("updateMultiPickerView"))
        }
    }

    fun showRegionPickerView(context: Context, param: String?, callbackId: String?, pageCore: PageCore) {
        val json = param ?: "{}"
        val obj = JSONObject(json)
        val array = obj.optJSONArray("array") ?: return
        val current = obj.optJSONArray("current") ?: return

        // The bundled region data is read fully from the app assets as UTF-8 on every call.
        val openInputStream = context.getAssets().open("picker/fin_applet_region_json.txt")
        val jsonStr = String(openInputStream.readBytes(), Charsets.UTF_8)

        val dataType = object : TypeToken<List<RegionModel>?>() {}.type
        // The result is cast to a mutable list because the placeholder step below inserts into it.
        val regions = i_2.f(getGSon(), jsonStr, dataType) as MutableList<RegionModel>

        // When the first column has more entries than the bundled regions, its first entry becomes a leading placeholder
        val name = if ((array.optJSONArray(0)?.length() ?: 0) > regions.size) {
            array.optJSONArray(0)?.optString(0) ?: ""
        } else {
            ""
        }

        if (name.isNotEmpty()) {
            // The placeholder is one region holding one city holding one area, all under the same
            // name, so selecting it resolves in every column.
            val defaultRegion = RegionModel(name, mutableListOf())
            val defaultCity = RegionModel.City(name, mutableListOf())
            val defaultArea = RegionModel.City.Area(name)
            defaultCity.area.add(defaultArea)
            defaultRegion.city.add(defaultCity)
            // The same city and area instances are inserted at index 0 of every region and city.
            // This shifts each real entry down by one, which keeps the dialog's indices aligned
            // with the page's columns, whose first entry is the placeholder. If name stays empty,
            // the lists are left as loaded.
            regions.forEach { region ->
                region.city.forEach { city ->
                    city.area.add(0, defaultArea)
                }
                region.city.add(0, defaultCity)
            }
            regions.add(0, defaultRegion)
        }

        // As in the multi picker, missing entries of "current" default to 0.
        val currentTriple = Triple(current.optInt(0), current.optInt(1), current.optInt(2))
        val dialog = RegionPickerDialog(context,
                regions,
                currentTriple,
                obj.optString("headerText"),
                {
                    pageCore.invokeCallbackHandler(callbackId, apiCancelString("showMultiPickerView"))
                },
                { p, c, a ->
                    val res = apiOk("showMultiPickerView")
                    // Confirm reports the province, city and area indices as a three-element array
                    // under "current".
                    res.put("current", JSONArray().put(p).put(c).put(a))
                    pageCore.invokeCallbackHandler(callbackId, res.toString())
                }
        )
        dialog.show()
    }

    fun showDatePickerView(context: Context, param: String?, callbackId: String?, pageCore: PageCore) {
        val json = param ?: "{}"
        try {
            val obj = JSONObject(json)
            val range = obj.optJSONObject("range")
            val start = range?.optString("start") ?: ""
            val end = range?.optString("end") ?: ""
            val current = obj.optString("current")
            val fields = obj.optString("fields")
            val headerText = obj.optString("headerText")

            val pickers = ArrayList<RegionNode>()
            // Dates are split on '-' into year, month and day parts. The second argument pairs
            // each value with a default date, and today is formatted as yyyy-MM-dd.
            val startArr = DatePickerHelper.validateDate(start, "1900-01-01").split("-")
            val endArr = DatePickerHelper.validateDate(end, "2100-12-31").split("-")
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
            val currentArr = DatePickerHelper.validateDate(current, today).split("-")

            // Missing parts fall back to the range defaults through getOrNull. A non-numeric part
            // makes toInt throw NumberFormatException, which the catch below turns into a fail
            // result.
            val startYear = startArr.getOrNull(0)?.toInt() ?: 1900
            val startMonth = startArr.getOrNull(1)?.toInt() ?: 1
            val startDay = startArr.getOrNull(2)?.toInt() ?: 1
            val endYear = endArr.getOrNull(0)?.toInt() ?: 2100
            val endMonth = endArr.getOrNull(1)?.toInt() ?: 12
            val endDay = endArr.getOrNull(2)?.toInt() ?: 31

            // The full option tree is built once by buildYears from the six range bounds.
            pickers.addAll(DatePickerHelper.buildYears(context, startYear, startMonth, startDay, endYear, endMonth, endDay))
            // The preselected labels are number plus localized suffix. toInt drops leading zeros,
            // so the default "1900-01-01" yields month and day labels "1" plus their suffixes.
            val text1 = (currentArr.getOrNull(0)?.toInt() ?: 1900).toString() + context.getString(R.string.fin_time_picker_year)
            val text2 = (currentArr.getOrNull(1)?.toInt() ?: 1).toString() + context.getString(R.string.fin_time_picker_month)
            val text3 = (currentArr.getOrNull(2)?.toInt() ?: 1).toString() + context.getString(R.string.fin_time_picker_day)
            val currentTriple = Triple(text1, text2, text3)
            DatePickerDialog(context,
                    pickers,
                    currentTriple,
                    fields,
                    headerText,
                    {
                        pageCore.invokeCallbackHandler(callbackId, apiCancelString("showDatePickerView"))
                    },
                    { year, month, day ->
                        val result = apiOk("showDatePickerView")
                        // "fields" decides how much of the date is returned: "year" gives the year
                        // only, "month" gives year-month, and any other value, including an empty
                        // one, gives year-month-day.
                        val value = when (fields) {
                            "year" -> {
                                DatePickerHelper.padTwoDigits(year)
                            }
                            "month" -> {
                                DatePickerHelper.padTwoDigits(year) + "-" + DatePickerHelper.padTwoDigits(month)
                            }
                            else -> {
                                DatePickerHelper.padTwoDigits(year) + "-" + DatePickerHelper.padTwoDigits(month) + "-" + DatePickerHelper.padTwoDigits(day)
                            }
                        }
                        result.put("value", value)
                        pageCore.invokeCallbackHandler(callbackId, result.toString())
                    }
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            pageCore.invokeCallbackHandler(callbackId, apiFailString("showDatePickerView"))
        }
    }

    fun showTimePickerView(context: Context, param: String?, callbackId: String?, pageCore: PageCore) {
        val json = param ?: "{}"
        try {
            val obj = JSONObject(json)
            val range = obj.optJSONObject("range")
            val start = range?.optString("start") ?: ""
            val end = range?.optString("end") ?: ""
            val current = obj.optString("current")
            val headerText = obj.optString("headerText")

            val pickers = ArrayList<RegionNode>()
            // Times are split on ':' into hour and minute, using "00:00", "23:59" and "00:00" as
            // the paired default values.
            val startArr = TimePickerHelper.validateTime(start, "00:00").split(":")
            val endArr = TimePickerHelper.validateTime(end, "23:59").split(":")
            val currentArr = TimePickerHelper.validateTime(current, "00:00").split(":")

            // Indexing [0] and [1] throws if a time has fewer than two parts. Like a non-numeric
            // part, that is caught and reported as a fail result.
            pickers.addAll(TimePickerHelper.buildTimes(context, startArr[0].toInt(), startArr[1].toInt(), endArr[0].toInt(), endArr[1].toInt()))
            val text1 = currentArr[0].toInt().toString() + context.getString(R.string.fin_time_picker_hour)
            val text2 = currentArr[1].toInt().toString() + context.getString(R.string.fin_time_picker_minute)
            val currentTimes = Pair(text1, text2)
            TimePickerDialog(context,
                    pickers,
                    currentTimes,
                    headerText,
                    {
                        pageCore.invokeCallbackHandler(callbackId, apiCancelString("showDatePickerView"))
                    },
                    { hour, minute ->
                        val result = apiOk("showDatePickerView")
                        // The confirmed hour and minute are joined with ':' and returned under
                        // "value".
                        result.put("value", TimePickerHelper.padTwoDigits(hour) + ":" + TimePickerHelper.padTwoDigits(minute))
                        pageCore.invokeCallbackHandler(callbackId, result.toString())
                    }
            ).show()
        } catch (e: Exception) {
            e.printStackTrace()
            pageCore.invokeCallbackHandler(callbackId, apiFailString("showDatePickerView"))
        }
    }
}
