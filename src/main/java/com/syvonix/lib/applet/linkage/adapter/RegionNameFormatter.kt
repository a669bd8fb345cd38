/*
 * Gives wheel items their display text: the name of a RegionModel, City or Area, and an empty
 * string for any other item.
 */
package com.syvonix.lib.applet.linkage.adapter

import com.syvonix.lib.applet.externallib.wheel.format.StringFormatter
import com.syvonix.lib.applet.region.model.RegionModel

class RegionNameFormatter : StringFormatter<Any>() {
    override fun formatArg(item: Any) = when (item) {
        is RegionModel -> item.name
        is RegionModel.City -> item.name
        is RegionModel.City.Area -> item.name
        else -> ""
    }
}
