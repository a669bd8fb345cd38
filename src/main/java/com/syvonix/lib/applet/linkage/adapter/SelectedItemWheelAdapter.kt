package com.syvonix.lib.applet.linkage.adapter

import com.syvonix.lib.applet.externallib.wheel.c.a_2
import com.syvonix.lib.applet.region.model.RegionNode

/**
 * Wheel adapter that shows a RegionNode by its name.
 */
class SelectedItemWheelAdapter : a_2<RegionNode>() {
    override fun b(item: RegionNode): Any {
        return item.name
    }
}
