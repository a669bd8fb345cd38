/*
 * Declares how a picker gets its option lists, either for one wheel or for a pair of linked
 * wheels.
 */
package com.syvonix.lib.applet.externallib.picker.data

import com.syvonix.lib.applet.externallib.wheel.WheelView

interface PickerDataSource {

    fun getOptions(wheelView: WheelView): List<Any>

    fun getLinkedOptions(firstWheel: WheelView, secondWheel: WheelView): List<Any>

}
