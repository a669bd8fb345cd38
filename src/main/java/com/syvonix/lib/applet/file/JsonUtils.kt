/*
 * Null-tolerant helpers for reading org.json and Gson values: emptiness checks, keyed lookups that
 * fall back to a default, and conversion of JSON arrays to Kotlin arrays and lists. Parse errors
 * are logged through FinAppTrace and turned into default results instead of being thrown.
 */
@file:JvmName("JsonUtils")

package com.syvonix.lib.applet.file

import com.syvonix.lib.applet.client.FinAppTrace
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

fun JSONObject.isEmpty() = length() < 1

fun JSONObject.hasNonNullValueKeys(vararg keys: String): Boolean {
    if (keys.isEmpty()) return false
    // A key mapped to an explicit JSON null still counts, because opt returns the JSONObject.NULL
    // sentinel rather than null.
    return keys.all { has(it) && opt(it) != null }
}

/**
 * A JsonObject is empty when it has no entries, and a primitive only when its string form is
 * blank.
 */
fun isJsonEmpty(json: JsonElement?): Boolean = when (json) {
    null, is JsonNull -> true
    is JsonArray -> json.size() == 0
    is JsonObject -> orZero(json.entrySet()?.size) == 0
    is JsonPrimitive -> json.toString().isBlank()
    else -> true
}

fun getIntValue(json: String?, key: String?, defaultValue: Int): Int {
    if (json.isNullOrBlank()) return defaultValue
    try {
        JSONObject(json).let {
            // A key that is present but cannot be read as a number yields optInt's 0, not
            // defaultValue; for example, {"a":"x"} with key a gives 0.
            return if (it.has(key)) {
                it.optInt(key)
            } else {
                defaultValue
            }
        }
    } catch (e: JSONException) {
        FinAppTrace.e("Json", "getIntValue exception, ${e.message}")
    }
    return defaultValue
}

fun getStringValue(json: String?, key: String?, defaultValue: String?): String? {
    if (json.isNullOrBlank()) return defaultValue
    try {
        JSONObject(json).let {
            return if (it.has(key)) {
                // Values that are not strings are converted to text, so {"n":5} with key n gives
                // "5".
                it.optString(key)
            } else {
                defaultValue
            }
        }
    } catch (e: JSONException) {
        FinAppTrace.e("Json", "getStringValue exception, ${e.message}")
    }
    return defaultValue
}

fun parseToIntArray(json: String?): IntArray {
    try {
        JSONArray(json).let { jsonArray ->
            jsonArray.length().takeIf { it > 0 }
                ?.let { num ->
                    return IntArray(num)
                        .also { result ->
                            for (i in 0 until num) {
                                result[i] = jsonArray.getInt(i)
                            }
                        }
                }

        }
    } catch (e: JSONException) {
        FinAppTrace.e("Json", "parseToIntArray $json exception, ${e.message}")
    }
    // Reached for an empty array or any parse failure, so both "[]" and ["1","x"] give [0] rather
    // than an empty array.
    return intArrayOf(0)
}

inline fun <reified T> toList(jsonArray: JSONArray?): List<T>? {
    if (jsonArray == null) return null

    val list = arrayListOf<T>()
    if (jsonArray.length() < 1) return list

    for (i in 0 until jsonArray.length()) {
        // T is reified, so the cast below is a real runtime check; reading ["a", 1] as String
        // keeps only "a".
        jsonArray[i]?.let { item ->
            // Elements of another type are skipped
            (item as? T)?.let { list.add(it) }
        }
    }
    return list
}

/**
 * Clamps the value to the 0..255 range: 300 becomes 255 and -4 becomes 0. An element that is not
 * numeric still throws JSONException.
 */
fun JSONArray.getColorChannel(index: Int): Int = min(max(0, getInt(index)), 255)

fun toStringList(jsonArray: JSONArray?): List<String>? = toList(jsonArray)
