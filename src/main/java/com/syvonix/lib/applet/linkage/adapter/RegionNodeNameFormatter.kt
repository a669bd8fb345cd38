package com.syvonix.lib.applet.linkage.adapter

import com.syvonix.lib.applet.externallib.wheel.format.StringFormatter
import com.syvonix.lib.applet.region.model.RegionNode

/**
 * Wheel text formatter that shows a RegionNode by its name.
 */
class RegionNodeNameFormatter : StringFormatter<RegionNode>() {
    override fun formatArg(item: RegionNode): Any {
        return item.name
    }
}
