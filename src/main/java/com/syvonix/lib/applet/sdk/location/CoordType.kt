package com.syvonix.lib.applet.sdk.location

/** The coordinate system a location client reports in: the GPS's own (WGS84) or China's map datum (GCJ02). */
enum class CoordType {
    WGS84, GCJ02
}
