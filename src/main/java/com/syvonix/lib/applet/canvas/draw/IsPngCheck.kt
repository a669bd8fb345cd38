/*
 * True only when the format equals "png" exactly; "PNG" gives false.
 */
package com.syvonix.lib.applet.canvas.draw

internal class IsPngCheck(private val format: String) : Function0<Boolean> {

    override fun invoke() = format == "png"
}
