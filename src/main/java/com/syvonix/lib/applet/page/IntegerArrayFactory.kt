/*
 * A function object that returns a new two-element array of nulls on every call.
 */
package com.syvonix.lib.applet.page

internal object IntegerArrayFactory : () -> Array<Int?> {
    override fun invoke(): Array<Int?> {
        return arrayOfNulls<Int>(2)
    }
}
