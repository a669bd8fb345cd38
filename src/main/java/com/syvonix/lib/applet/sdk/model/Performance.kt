package com.syvonix.lib.applet.sdk.model

/** One performance entry of an applet: a timed step of its launch, a package load or a route. */
class Performance(
    val entryType: String,
    val name: String,
    var tag: String? = null,
    timestamp: Long? = null,
    val packageName: String? = null,
    val packageSize: Long? = null
) {
    var startTime: Long? = timestamp
    var duration: Long? = null
    var navigationType: String? = null
    var navigationStart: Long? = null
    var path: String? = null
    var pageId: Int? = null
    var referrerPageId: Int? = null
    var referrerPath: String? = null
}
