/*
 * Counts calls in a shared IntRef and calls onDone(true) on the call where the count equals
 * target.
 */
package com.syvonix.lib.applet.packages

import kotlin.jvm.internal.Ref

internal class CountdownAction(
    private val counter: Ref.IntRef,
    private val target: Int,
    private val onDone: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        // Because the check is ==, calls past target do not fire onDone again.
        counter.element++
        if (counter.element == target) {
            onDone(true)
        }
    }
}
