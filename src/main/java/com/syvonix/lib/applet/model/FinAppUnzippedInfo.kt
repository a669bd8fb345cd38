package com.syvonix.lib.applet.model

/** Which applet package was last unpacked on this device. */
data class FinAppUnzippedInfo(
    val appId: String,
    val appType: String,
    val appVersion: String,
    val appMd5: String,
    val isSubpackagesLoad: Boolean
)
