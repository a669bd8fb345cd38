/*
 * Relays the unzip outcome for one named package to a FinCallback, logging each stage under the
 * "PackageManager" tag.
 */
package com.syvonix.lib.applet.packages

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.utils.ZipCallback
import java.io.File

internal class UnzipCallback(
    private val name: String,
    private val callback: FinCallback<Any>,
    private val prefix: String,
    private val zipFile: File
) : ZipCallback {

    override fun onSuccess() {
        FinAppTrace.d("PackageManager", "unzipFile onSuccess $name")
        // Progress code 104 is sent before success, with extra as prefix and the zip file's byte
        // length joined by "&"; prefix "p" and a 2048-byte file give "p&2048".
        callback.onProgress(104, prefix + "&" + zipFile.length())
        // Success carries no data.
        callback.onSuccess(null)
    }

    override fun onFailure(msg: String?) {
        FinAppTrace.d("PackageManager", "unzipFile onFailure $name : $msg")
        // 解压失败的错误码
        callback.onError(15014, msg)
    }

    override fun onStarted() {
        FinAppTrace.d("PackageManager", "unzipFile onStarted $name")
    }
}
