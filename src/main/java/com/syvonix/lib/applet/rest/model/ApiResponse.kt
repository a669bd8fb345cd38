package com.syvonix.lib.applet.rest.model

/**
 * The applet store's answer envelope: the data and the hash code of the applet version it
 * describes.
 */
class ApiResponse<T>(val data: T? = null, val hashcode: String? = null, val errcode: String? = null, val error: String? = null) {
    override fun toString(): String = "ApiResponse(data=$data, hashcode=$hashcode, errcode=$errcode, error=$error)"
}
