package com.syvonix.lib.applet.model

/** Settings of a live player, as the page gives them. */
class LivePlayerParams

/** Settings of a live pusher, as the page gives them. */
class LivePusherParams

/** Settings of a camera view: which camera, flash, resolution, frame size, scan mode. */
data class CameraParams(
    val cameraId: String? = null,
    val webviewId: Int = 0,
    val position: CameraPosition = CameraPosition(),
    val devicePosition: String = "back",
    val flash: String = "auto",
    val resolution: String = "medium",
    val frameSize: String = "",
    val isScanCodeMode: Boolean = false
)

/** Where a camera view sits in the page, in dp. */
data class CameraPosition(
    val width: Float? = null,
    val height: Float? = null,
    val left: Float? = null,
    val top: Float? = null
)
