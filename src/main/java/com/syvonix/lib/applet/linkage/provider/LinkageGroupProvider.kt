/*
 * Links three region wheels: the RegionModel chosen in the first wheel gives the city list for the
 * second wheel, and the chosen city gives the area list for the third.
 */
package com.syvonix.lib.applet.linkage.provider

import com.syvonix.lib.applet.externallib.picker.data.PickerDataSource
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.region.model.RegionModel

class LinkageGroupProvider : PickerDataSource {
    /**
     * A null selection or a missing list falls back to an empty list, so the dependent wheel never
     * receives null.
     */
    override fun getOptions(linkage1Wv: WheelView) =
        (linkage1Wv.selectedItem as RegionModel?)?.city ?: emptyList()

    override fun getLinkedOptions(linkage1Wv: WheelView, linkage2Wv: WheelView) =
        (linkage2Wv.selectedItem as RegionModel.City?)?.area ?: emptyList()
}
