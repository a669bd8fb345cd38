/*
 * Gson-mapped region hierarchy: a named top level holding cities, each holding named areas, read
 * from the JSON keys name, city and area.
 */
package com.syvonix.lib.applet.region.model

import com.google.gson.annotations.SerializedName

data class RegionModel(
    @SerializedName("name")
    val name: String,
    @SerializedName("city")
    val city: MutableList<City>
) {
    data class City(
        @SerializedName("name")
        val name: String,
        @SerializedName("area")
        val area: MutableList<Area>
    ) {
        data class Area(
            @SerializedName("name")
            val name: String
        )
    }
}
