package com.syvonix.lib.applet.modules.mediaviewer

import java.io.Serializable

/** One image (type 1) or video (type 2) of the media viewer: its file or web address and poster. */
class MediaViewerData(
    val type: Int,
    val url: String,
    val previewImageUrl: String? = null,
    val enableShowAdditionalItem: Boolean = true
) : Serializable
