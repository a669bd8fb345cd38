package com.syvonix.lib.applet.file.json

import org.json.JSONObject

/** Whether the JSON object is missing or holds no key. */
fun JSONObject?.isJsonObjectEmpty(): Boolean = this == null || length() == 0

@JvmName("isJsonObjectEmptyOf")
fun isJsonObjectEmpty(json: JSONObject?): Boolean = json.isJsonObjectEmpty()
