package com.syvonix.lib.applet.model

/** Where a native input or textarea sits (dp) and how its text looks. */
data class EditorStyle(
    val left: Float = 0f,
    val top: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f,
    val fontSize: Float? = null,
    val color: String? = null,
    val textAlign: String? = null
)

/** Options of a textarea the page shows. */
data class ShowTextAreaParams(
    val autoHeight: Boolean = false,
    val showConfirmBar: Boolean = true
) : ShowParams()

/** Changes the page makes to a shown input or textarea; what it leaves out stays. */
open class UpdateParams(
    val inputId: Long? = null,
    val value: String? = null,
    val style: EditorStyle? = null
)

class UpdateInputParams(
    val confirmHold: Boolean? = null,
    val confirmType: String? = null,
    val password: Boolean? = null,
    val type: String? = null
) : UpdateParams()

class UpdateTextAreaParams(
    val showConfirmBar: Boolean? = null,
    val autoHeight: Boolean? = null
) : UpdateParams()
