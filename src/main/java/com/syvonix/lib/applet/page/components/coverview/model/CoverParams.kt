package com.syvonix.lib.applet.page.components.coverview.model

/** Where a cover sits in the page and its size, in dp. */
data class CoverPosition(
    val left: Double? = null,
    val top: Double? = null,
    val width: Double? = null,
    val height: Double? = null
)

/** How a cover looks: background, border, padding (top, right, bottom, left) and transform. */
data class CoverStyle(
    val bgColor: String = "#00000000",
    val borderColor: String? = null,
    val borderWidth: Double? = null,
    val borderRadius: Double? = null,
    val padding: List<Double>? = null,
    val scaleX: Double? = null,
    val scaleY: Double? = null,
    val rotate: Double? = null,
    val opacity: Double? = null
)

/** The text of a text cover and how it is set. */
data class CoverLabel(
    val content: String? = null,
    val color: String? = null,
    val fontSize: Double? = null,
    val fontWeight: String? = null,
    val lineHeight: Double? = null,
    val letterSpacing: Double? = null,
    val textAlign: String? = null,
    val whiteSpace: String? = null,
    val lineBreak: String? = null
)

/**
 * A cover view as the page inserts or updates it: its id, parent cover, whether it stays fixed
 * on scroll, and what it shows.
 */
class CoverParams(
    var viewId: String = "",
    var parentId: String? = null,
    var fixed: Boolean? = null,
    var inKeyboardAccessory: Boolean? = null,
    var position: CoverPosition? = null,
    var style: CoverStyle? = null,
    var label: CoverLabel? = null,
    var url: String? = null,
    var zIndex: Double? = null
) {
    /** Takes over what other sets; what it leaves out stays as it was. */
    fun update(other: CoverParams) {
        if (other.viewId.isNotEmpty()) viewId = other.viewId
        other.parentId?.let { parentId = it }
        other.fixed?.let { fixed = it }
        other.inKeyboardAccessory?.let { inKeyboardAccessory = it }
        other.position?.let { position = it }
        other.style?.let { style = it }
        other.label?.let { label = it }
        other.url?.let { url = it }
        other.zIndex?.let { zIndex = it }
    }
}

/** The style a cover animates to. */
data class AnimateStyle(
    val left: Double? = null,
    val top: Double? = null,
    val rotate: Double? = null,
    val opacity: Double? = null,
    val scaleX: Double? = null,
    val scaleY: Double? = null
)

data class AnimateParams(val viewId: String = "", val duration: Int = 0, val finalStyle: AnimateStyle? = null)

data class RemoveParams(val viewId: String = "")
