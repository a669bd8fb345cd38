package com.syvonix.lib.applet.model

/** Where a canvas sits in the page and its size, in dp. */
data class CanvasPosition(
    val left: Double? = null,
    val top: Double? = null,
    val width: Double? = null,
    val height: Double? = null
)

/** A canvas the page inserts, updates or removes. */
data class CanvasParams(val canvasId: String = "", val position: CanvasPosition = CanvasPosition())
