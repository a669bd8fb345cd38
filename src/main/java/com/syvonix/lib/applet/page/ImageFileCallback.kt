/*
 * Turns ImageLoader's asynchronous result into a reply: a downloaded file is sent base64-encoded,
 * and a failure sends src and type without data.
 */
package com.syvonix.lib.applet.page

import com.syvonix.lib.applet.file.FileUtils
import com.syvonix.lib.applet.modules.imageloader.FileCallback
import java.io.File

internal class ImageFileCallback(
    private val resultSender: ImageResultSender,
    private val src: String?,
    private val imageType: String?
) : FileCallback {

    override fun onLoadSuccess(file: File) {
        resultSender.sendImageData(src, imageType, FileUtils.encodeToBase64(file))
    }

    override fun onLoadFailure() {
        resultSender.sendImageData(src, imageType)
    }
}
