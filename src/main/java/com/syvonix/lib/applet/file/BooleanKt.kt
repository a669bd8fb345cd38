/*
 * Null-aware Boolean tests in which null counts as neither true nor false.
 */
package com.syvonix.lib.applet.file

fun Boolean?.isFalse(): Boolean {
    return this == false
}

fun Boolean?.isNotFalse(): Boolean {
    return this != false
}

fun Boolean?.isNotTrue(): Boolean {
    return this != true
}
