/*
 * Holds the four keyboard display options as an immutable ShowParams value.
 */
package com.syvonix.lib.applet.model

data class ShowKeyboardParams(
    val confirmHold: Boolean,
    val confirmType: String,
    val password: Boolean,
    val type: String
) : ShowParams()
