package com.pelvevo.vip.network

/**
 * A failed request with its ExceptionHandle.ERROR code and the message shown for it.
 */
class ResponseThrowable(throwable: Throwable?, val code: Int) : Exception(throwable) {
    override var message: String? = null
}
