package com.syvonix.lib.applet.model

/** Height of a keyboard accessory in dp. */
data class KeyboardAccessoryStyle(val height: Double? = null)

/** A view the page shows on top of the keyboard of one of its inputs. */
data class KeyboardAccessoryParams(
    val id: String? = null,
    val inputId: Long = -1L,
    val style: KeyboardAccessoryStyle? = null
)
