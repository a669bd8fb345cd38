package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.file.isEmpty
import org.json.JSONObject

/** JSON objects of the applet's calls as plain maps. */
object JsonUtils {

    /** {"a":1,"b":"x"} gives a=1, b=x; null gives an empty map. */
    @JvmStatic
    fun toMap(json: JSONObject?): Map<String, String> =
        json?.keys()?.asSequence()?.associateWith { json.optString(it) } ?: emptyMap()

    @JvmStatic
    fun jsonToMap(json: JSONObject?): Map<String, String> = toMap(json)

    @JvmStatic
    fun toStringMap(json: JSONObject?): Map<String, String> = toMap(json)

    @JvmStatic
    fun isJsonObjectEmpty(json: JSONObject?): Boolean = json == null || json.isEmpty()
}
