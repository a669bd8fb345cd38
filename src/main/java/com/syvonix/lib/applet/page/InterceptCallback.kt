package com.syvonix.lib.applet.page

/** Lets a page take a swipe-back gesture for itself (to close what it has open). */
interface InterceptCallback {
    fun shouldIntercept(): Boolean
    fun onIntercepted()
}
