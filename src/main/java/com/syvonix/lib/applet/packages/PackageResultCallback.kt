/*
 * Reports each package load outcome to the collector under packName.
 */
package com.syvonix.lib.applet.packages

import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.rest.model.Package

internal class PackageResultCallback(
    private val packName: String,
    loader: PackageLoader,
    private val collector: PackageResultCollector
) : FinCallback<Package> {

    /**
     * Progress is dropped; only the final success or error is recorded.
     */
    override fun onProgress(errorCode: Int, extra: String?) {}

    override fun onSuccess(data: Package?) {
        collector.recordResult(packName, true)
    }

    override fun onError(errorCode: Int, extra: String?) {
        collector.recordResult(packName, false)
    }
}
