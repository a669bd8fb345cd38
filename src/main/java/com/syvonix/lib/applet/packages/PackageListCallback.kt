/*
 * Adapts a Package callback to a FinCallback<Any>. Progress and errors pass through unchanged.
 */
package com.syvonix.lib.applet.packages

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.rest.model.Package

internal class PackageListCallback(
    private val callback: FinCallback<Any>,
    private val pack: Package
) : FinCallback<Package> {
    override fun onProgress(errorCode: Int, extra: String?) {
        callback.onProgress(errorCode, extra)
    }

    override fun onSuccess(data: Package?) {
        // The received data is ignored; the list always holds exactly the constructor's pack.
        callback.onSuccess(arrayListOf<Package>().apply { add(pack) })
    }

    override fun onError(errorCode: Int, extra: String?) {
        callback.onError(errorCode, extra)
    }
}
