/*
 * Links three RegionNode wheels: the first wheel's selection supplies the second wheel's
 * sub-levels, and the second wheel's selection supplies the third wheel's.
 */
package com.syvonix.lib.applet.linkage.provider

import com.syvonix.lib.applet.externallib.picker.data.PickerDataSource
import com.syvonix.lib.applet.externallib.wheel.WheelView
import com.syvonix.lib.applet.region.model.RegionNode

class LinkageItemProvider : PickerDataSource {
    override fun getOptions(linkage1Wv: WheelView) =
        (linkage1Wv.selectedItem as RegionNode?)?.subLevelList ?: emptyList()

    /**
     * Only the second wheel's selection is read here; a null selection or missing sub-levels
     * yields an empty list.
     */
    override fun getLinkedOptions(linkage1Wv: WheelView, linkage2Wv: WheelView) =
        (linkage2Wv.selectedItem as RegionNode?)?.subLevelList ?: emptyList()
}
