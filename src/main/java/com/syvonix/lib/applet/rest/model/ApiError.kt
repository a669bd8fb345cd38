package com.syvonix.lib.applet.rest.model

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.common.gSon

/**
 * An error answer of the applet store ({"errcode": ..., "error": ...}) and the HTTP status it came
 * with.
 */
class ApiError(var errcode: String? = "", var error: String? = "") {

    var httpStatusCode: Int = 0

    fun getErrorTitle(context: Context): String =
        if (httpStatusCode in 400..599) error.orEmpty().ifBlank { context.getString(R.string.fin_applet_get_package_failed) }
        else context.getString(R.string.fin_applet_launch_title_net_exception)

    fun getErrorMsg(context: Context): String =
        error.orEmpty().ifBlank { errcode.orEmpty() }.ifBlank { context.getString(R.string.fin_applet_get_package_failed) }

    override fun toString(): String = "ApiError(errcode=$errcode, error=$error, httpStatusCode=$httpStatusCode)"

    companion object {
        @JvmStatic
        fun withError(error: String): ApiError = ApiError("", error)
    }
}

/** The store's error answer in a response body; null when the body is not one. */
fun getResponseError(body: String?): ApiError? =
    try {
        gSon.fromJson(body, ApiError::class.java)
    } catch (e: Exception) {
        null
    }

@JvmName("responseErrorOf")
fun String?.getResponseError(): ApiError? = getResponseError(this)
