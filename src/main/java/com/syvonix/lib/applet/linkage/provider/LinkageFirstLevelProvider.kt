/*
 * Feeds the second wheel with the sub-levels of the RegionNode picked in the first wheel; no
 * selection or no sub-levels gives an empty list.
 */
package com.syvonix.lib.applet.linkage.provider

import com.syvonix.lib.applet.externallib.picker.data.OptionsDataSource
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.region.model.RegionNode

class LinkageFirstLevelProvider : OptionsDataSource {
    override fun getOptions(linkage1Wv: WheelView) =
        (linkage1Wv.selectedItem as RegionNode?)?.subLevelList ?: emptyList()
}
