/*
 * Generic named tree node whose children default to a new empty list.
 */
package com.syvonix.lib.applet.region.model

class RegionNode(
    val name: String,
    val subLevelList: MutableList<RegionNode> = mutableListOf()
) {
}
