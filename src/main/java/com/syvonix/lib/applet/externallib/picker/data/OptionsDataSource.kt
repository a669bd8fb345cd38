package com.syvonix.lib.applet.externallib.picker.data

import com.syvonix.lib.applet.externallib.wheel.WheelView

/** Supplies the options of a second wheel from the item chosen on the first. */
interface OptionsDataSource {

    fun getOptions(wheelView: WheelView): List<Any>
}
