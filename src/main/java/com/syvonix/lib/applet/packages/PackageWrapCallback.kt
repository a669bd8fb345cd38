/*
 * Forwards progress and errors to callback unchanged.
 */
package com.syvonix.lib.applet.packages

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.rest.model.Package

internal class PackageWrapCallback(
    private val callback: FinCallback<Any>,
    private val pack: Package
) : FinCallback<Any> {

    override fun onProgress(errorCode: Int, extra: String?) {
        callback.onProgress(errorCode, extra)
    }

    override fun onSuccess(data: Any?) {
        // The received data is ignored and the constructor's pack is delivered instead.
        callback.onSuccess(pack)
    }

    override fun onError(errorCode: Int, extra: String?) {
        callback.onError(errorCode, extra)
    }
}
