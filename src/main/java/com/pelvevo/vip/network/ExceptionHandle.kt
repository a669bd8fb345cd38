/*
 * Turns any error from a network call into a ResponseThrowable that carries one ERROR code and a
 * user message, and shows that message as a short toast before returning it. The first when branch
 * whose type matches wins, so each exception gets one code, one message and one toast.
 * ApiResponse.create(Throwable) calls it for the toast and ignores the result.
 */
package com.pelvevo.vip.network

import android.net.ParseException
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 异常处理
 *
 */
object ExceptionHandle {

    /**
     * HTTP status codes that get their own message; any other status from an HttpException gets
     * the generic network-error text.
     */
    private const val UNAUTHORIZED = 401
    private const val FORBIDDEN = 403
    private const val NOT_FOUND = 404
    private const val REQUEST_TIMEOUT = 408
    private const val INTERNAL_SERVER_ERROR = 500
    private const val SERVICE_UNAVAILABLE = 503

    /**
     * A null argument matches no type branch and ends with code UNKNOWN. Every branch assigns ex
     * exactly once, which the val declared without a value requires.
     */
    fun handleException(e: Throwable?): ResponseThrowable {
        val ex: ResponseThrowable
        when (e) {
            is HttpException -> {             //HTTP错误
                ex = ResponseThrowable(e, ERROR.HTTP_ERROR)
                // Example: a 404 yields HTTP_ERROR with 资源不存在, while a 502 matches no constant and
                // gets 网络错误.
                when (e.code()) {
                    UNAUTHORIZED ->
                        ex.message = "操作未授权"

                    FORBIDDEN ->
                        ex.message = "请求被拒绝"

                    NOT_FOUND ->
                        ex.message = "资源不存在"

                    REQUEST_TIMEOUT ->
                        ex.message = "服务器执行超时"

                    INTERNAL_SERVER_ERROR ->
                        ex.message = "服务器内部错误"

                    SERVICE_UNAVAILABLE ->
                        ex.message = "服务器不可用"

                    else ->
                        ex.message = "网络错误"
                }
                ToastUtils.showShort(ex.message)
            }

            is JsonParseException
            , is JSONException
            , is ParseException
            , is MalformedJsonException -> {  //解析错误
                ex = ResponseThrowable(e, ERROR.PARSE_ERROR)
                ex.message = "解析错误"
                ToastUtils.showShort(ex.message)
            }

            is ConnectException -> {          //连接失败
                ex = ResponseThrowable(e, ERROR.NETWORD_ERROR)
                ex.message = "连接失败"
                ToastUtils.showShort(ex.message)
            }

            is SSLException -> {              //证书验证失败
                ex = ResponseThrowable(e, ERROR.SSL_ERROR)
                ex.message = "证书验证失败"
                ToastUtils.showShort(ex.message)
            }

            is SocketTimeoutException -> {    //连接超时
                ex = ResponseThrowable(e, ERROR.TIMEOUT_ERROR)
                ex.message = "连接超时"
                ToastUtils.showShort(ex.message)
            }

            is UnknownHostException -> {    //主机地址未知
                // Unknown hosts share code TIMEOUT_ERROR with socket timeouts, so only the message
                // tells them apart.
                ex = ResponseThrowable(e, ERROR.TIMEOUT_ERROR)
                ex.message = "主机地址未知"
                ToastUtils.showShort(ex.message)
            }

            else -> {
                ex = ResponseThrowable(e, ERROR.UNKNOWN)
                ex.message = "未知错误"
                ToastUtils.showShort(ex.message)
            }
        }
        return ex
    }

    /**
     * Numeric error kinds stored on the returned ResponseThrowable, which can be compared without
     * parsing the message text.
     */
    object ERROR {
        /**
         * 未知错误
         */
        const val UNKNOWN = 1000

        /**
         * 解析错误
         */
        const val PARSE_ERROR = 1001

        /**
         * 网络错误
         */
        const val NETWORD_ERROR = 1002

        /**
         * 协议出错
         */
        const val HTTP_ERROR = 1003

        /**
         * 证书出错
         */
        const val SSL_ERROR = 1005

        /**
         * 连接超时
         */
        const val TIMEOUT_ERROR = 1006
    }
}
