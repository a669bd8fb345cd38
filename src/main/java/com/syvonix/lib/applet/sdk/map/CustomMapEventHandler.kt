package com.syvonix.lib.applet.sdk.map

import androidx.fragment.app.Fragment

/** A host's own map: it makes, changes and removes the map fragments that pages ask for. */
interface CustomMapEventHandler {

    /** The outcome of one map call; errMsg set means it failed. */
    open class Result(val errMsg: String? = null)

    /** An inserted map: the fragment that shows it. */
    class InsertResult(val mapFragment: Fragment, errMsg: String? = null) : Result(errMsg)

    fun handleInsertMap(params: String): Result

    fun handleRemoveMap(mapIds: List<String>): Result?

    fun handleUpdateMap(params: String): Result?

    fun handleUpdateMapMarkers(params: String): Result?
}
