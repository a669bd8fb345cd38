/*
 * Supplies a new, empty HashSet<String> on every call.
 */
package com.syvonix.lib.applet.packages

internal object StringSetSupplier : () -> HashSet<String> {

    override fun invoke(): HashSet<String> {
        return HashSet()
    }
}
