package com.syvonix.lib.applet.linkage.adapter

import com.syvonix.lib.applet.externallib.wheel.c.a_2
import com.syvonix.lib.applet.region.model.RegionModel

class AnyItemWheelAdapter : a_2<Any>() {
    /**
     * Accepts any of the three region levels; other types display as an empty string.
     */
    override fun b(item: Any) = when (item) {
        is RegionModel -> item.name
        is RegionModel.City -> item.name
        is RegionModel.City.Area -> item.name
        else -> ""
    }
}
