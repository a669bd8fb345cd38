/*
 * Receives the result of a payment as success, cancel, or failure with a numeric code and a
 * message.
 */
package com.pelvevo.pay.callback

interface PayCallback {

    fun success()

    fun cancel()

    fun failed(code: Int, message: String)

}
