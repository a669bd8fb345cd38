package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.net.domain.DomainCheckResult
import org.json.JSONObject

/** Answers of an applet API as the page and service read them: {"errMsg": "<api>:ok|fail|cancel"}. */

fun apiOk(event: String?): JSONObject = JSONObject().put("errMsg", "$event:ok")

fun apiOkString(event: String? = null): String = apiOk(event).toString()

fun apiFail(event: String?, message: String? = null): JSONObject =
    JSONObject().put("errMsg", if (message.isNullOrEmpty()) "$event:fail" else "$event:fail $message")

fun apiFailString(event: String?, message: String? = null): String = apiFail(event, message).toString()

fun apiCancelString(event: String?): String = JSONObject().put("errMsg", "$event:cancel").toString()

private fun ICallback.failWith(message: String) = onFail(JSONObject().put("errMsg", message))

fun ICallback.fail(message: String) = failWith(message)

@JvmName("failOf")
fun fail(callback: ICallback?, message: String) = callback?.failWith(message)

fun ICallback.unauthorized(event: String?, permissions: Array<String>) =
    failWith("$event:fail unauthorized, permissions not granted: ${permissions.joinToString()}")

@JvmName("unauthorizedOf")
fun unauthorized(callback: ICallback?, event: String?, permissions: Array<String>) =
    callback?.unauthorized(event, permissions)

fun ICallback.disableAuthorized(event: String?) = failWith("$event:fail auth denied")

@JvmName("disableAuthorizedOf")
fun disableAuthorized(callback: ICallback?, event: String?) = callback?.disableAuthorized(event)

fun ICallback.authDeny(event: String?) = failWith("$event:fail auth deny")

@JvmName("authDenyOf")
fun authDeny(callback: ICallback?, event: String?) = callback?.authDeny(event)

fun ICallback.illegalDomain(event: String?, url: String? = null) =
    failWith(if (url == null) "$event:fail url not in domain list" else "$event:fail url not in domain list: $url")

fun ICallback.illegalDomain(event: String?, result: DomainCheckResult) =
    failWith(if (result.isIllegalInBlacklist()) "$event:fail url in blacklist" else "$event:fail url not in domain list")

fun ICallback.unknownHost(message: String) = failWith("$message unknown host")

fun ICallback.forceCellularNetworkError() = failWith("request:fail cellular network is not available")

fun ICallback.invalidScope(event: String?) = failWith("$event:fail invalid scope")

/** The host's answer as the page's: a result or the host's error message. */
fun ICallback.callbackDelegate(): FinCallback<JSONObject?> = object : FinCallback<JSONObject?> {
    override fun onSuccess(result: JSONObject?) = this@callbackDelegate.onSuccess(result)
    override fun onError(code: Int, error: String?) = failWith(error.orEmpty())
    override fun onProgress(status: Int, info: String?) {}
}

fun ICallback.userDeny(event: String?) = failWith("$event:fail user deny")

fun ICallback.disabled(event: String?) = failWith("$event:fail disabled")

@JvmName("apiOkOf")
fun String?.apiOk(): JSONObject = apiOk(this)
