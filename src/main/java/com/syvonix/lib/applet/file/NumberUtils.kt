/*
 * Helpers for converting between pixels and dp, for replacing null numbers with a default or a
 * zero of the same type, and for simple checks on nullable numbers.
 */
@file:JvmName("NumberUtils")

package com.syvonix.lib.applet.file

import android.content.Context

fun Number.pixels2dp(context: Context): Float {
    return this.toFloat() / context.getDensity()
}

fun Number.dp2pixels(context: Context): Int {
    return DensityUtil2.dp2px(context, this.toFloat())
}

fun <T : Number> orElse(number: T?, defaultValue: T): T = number ?: defaultValue

@Suppress("UNCHECKED_CAST")
inline fun <reified T : Number> orZero(number: T?): T = orElse(number, when (T::class) {
    Double::class -> 0.0
    Float::class -> 0f
    Long::class -> 0L
    Short::class -> 0.toShort()
    Byte::class -> 0.toByte()
    else -> 0
} as T)

fun isNullOrLessThan(number: Int?, min: Int): Boolean {
    return number == null || number < min
}

fun <T : Number> containsString(number1: T?, number2: T): Boolean {
    // Compares the numbers as decimal text prefixes, so 123 and 12 give true; a null first
    // argument is compared as the text "null".
    return number1.toString().startsWith(number2.toString())
}

fun Double.defaultIfNaN(otherwise: Number) = if (isNaN()) otherwise.toDouble() else this

@JvmName("orZeroOf")
inline fun <reified T : Number> T?.orZero(): T = orZero(this)
