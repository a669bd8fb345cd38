package com.syvonix.lib.applet.api.device

import android.util.Base64
import org.json.JSONObject

/** Builds the result a page receives for a scanned code. */
object ScanResultParser {
    @JvmStatic
    fun toResultJson(text: String, scanType: String, path: String?): JSONObject {
        val json = JSONObject()
        json.put("result", text)
        json.put("scanType", scanType)
        json.put("charSet", "utf-8")
        json.put("rawData", Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))
        if (path != null) {
            json.put("path", path)
        }
        return json
    }
}
