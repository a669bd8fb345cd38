/*
 * Lets callers supply their own mapping from an item to its index in a WheelAdapter.
 */
package com.syvonix.lib.applet.externallib.wheel.adapter

fun interface ItemIndexResolver {

    fun resolveIndex(adapter: WheelAdapter<*>, item: Any?): Int

}
