package com.syvonix.lib.applet.api

import org.json.JSONObject

/** Answers of an applet API as the page and service read them: {"errMsg": "<api>:ok|fail|cancel"}. */

fun apiOk(event: String?): JSONObject = JSONObject().put("errMsg", "$event:ok")

fun apiOkString(event: String? = null): String = apiOk(event).toString()

fun apiFail(event: String?, message: String? = null): JSONObject =
    JSONObject().put("errMsg", if (message.isNullOrEmpty()) "$event:fail" else "$event:fail $message")

fun apiFailString(event: String?, message: String? = null): String = apiFail(event, message).toString()

fun apiCancelString(event: String?): String = JSONObject().put("errMsg", "$event:cancel").toString()
