package com.syvonix.lib.applet.linkage.provider

import com.syvonix.lib.applet.externallib.picker.b.a_2
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.region.model.RegionNode

class LinkageFirstLevelProvider : a_2 {
    /**
     * Returns the children of the selected first-level node; an empty list when nothing is
     * selected or it has no children.
     */
    override fun a(linkage1Wv: WheelView) =
        (linkage1Wv.selectedItem as RegionNode?)?.subLevelList ?: emptyList()
}
