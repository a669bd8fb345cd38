package com.syvonix.lib.applet.model

/** Position and size of a native view, in dp. */
data class NativeViewStyle(
    val width: Float? = null,
    val height: Float? = null,
    val top: Float? = null,
    val left: Float? = null
)

data class ShowNativeViewParams(
    val nativeViewId: String,
    val type: String? = null,
    val style: NativeViewStyle? = null,
    val params: Map<String, Any>? = null
)

data class HideNativeViewParams(val nativeViewId: String)

data class InvokeNativeViewTaskParams(
    val nativeViewId: String,
    val eventName: String? = null,
    val data: Map<String, Any>? = null
)

data class NativeViewEvent(val eventName: String, val nativeViewId: String, val detail: Map<String, Any>)
