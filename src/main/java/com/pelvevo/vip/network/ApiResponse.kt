/*
 * Turns a Retrofit result or a thrown error into one of three kinds: empty, success with a body,
 * or error with a message.
 */
package com.pelvevo.vip.network

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.pelvevo.vip.util.Utils
import retrofit2.Response

/**
 * 处理Retrofit Result请求后返回结果
 *
 */
@Suppress("MemberVisibilityCanBePrivate")
sealed class ApiResponse<T> {
    companion object {
        /**
         * Uses ExceptionHandle only for its toast and keeps the raw exception text rather than
         * that handler's message.
         */
        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            ExceptionHandle.handleException(error)
            return ApiErrorResponse(error.message ?: "unknown error")
        }

        fun <T> create(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A successful call counts as empty when its code is 204 or it has no body.
                if (body == null || response.code() == 204) {
                    // 无网络内容
                    ApiEmptyResponse()
                } else {
                    ApiSuccessResponse(body = body, linkHeader = response.headers()?.get("link"))
                }
            } else {
                // The error body can be read only once; when it is empty, the HTTP status text is
                // used instead.
                val msg = response.errorBody()?.string()
                val errorMsg = if (msg.isNullOrEmpty()) {
                    response.message()
                } else {
                    // The body is parsed as VipResponse, and its message is toasted and returned.
                    // Text that is not valid JSON keeps the raw body as the message, and a null
                    // message becomes unknown error.
                    try {
                        val vipResponse: VipResponse<Any> = Utils.getGson()
                            .fromJson(msg, object : TypeToken<VipResponse<Any>>() {}.type)
                        val errorMessage: String? = vipResponse.message
                        ToastUtils.showShort(errorMessage)
                        errorMessage
                    } catch (e: JsonParseException) {
                        msg
                    }
                }
                ApiErrorResponse(errorMsg ?: "unknown error")
            }
        }
    }
}
