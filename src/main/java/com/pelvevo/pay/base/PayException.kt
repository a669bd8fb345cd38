/*
 * Defines the exception type raised for payment errors; the message is passed on to Exception.
 */
package com.pelvevo.pay.base

class PayException(message: String, code: Int) : Exception(message)
