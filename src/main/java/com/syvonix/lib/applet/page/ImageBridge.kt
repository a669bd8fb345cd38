/*
 * Answers a page's image request by reading a JSON payload and finding the image in one of three
 * places: a network URL, a finfile path, or the applet's source directory. The image goes back as
 * base64 through ImageResultSender to the page's WebView. Network loads run asynchronously through
 * ImageLoader and ImageFileCallback, while the other branches reply at once. Subscribe and
 * package-JS notifications are forwarded unchanged to the event listener.
 */
package com.syvonix.lib.applet.page

import android.content.Context
import android.webkit.URLUtil
import android.webkit.ValueCallback
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.file.FileUtils
import com.syvonix.lib.applet.file.fileExt
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.rest.model.Package
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

internal class ImageBridge(
    private val appConfig: AppConfig,
    val pageCore: PageCore,
    private val eventListener: OnEventListener
) {

    /**
     * Lazy, so PageCore only has to supply a context when the first image is loaded.
     */
    private val context: Context by lazy { pageCore.getContext() }

    fun loadImage(callbackId: String?, data: String?) {
        val sender = ImageResultSender(this, callbackId)

        // An empty payload still gets a reply, with every field null, so the page's callback is
        // not left waiting.
        if (data.isNullOrBlank()) {
            sender.sendImageData()
            return
        }

        try {
            val jsonObject = JSONObject(data)
            val src = jsonObject.optString("src")
            // optString returns an empty string for a missing key, so an absent src ends here too.
            if (src.isNullOrBlank()) {
                sender.sendImageData(src)
                return
            }

            // 获取图片格式
            val imageType = src.fileExt()

            if (URLUtil.isNetworkUrl(src)) {
                // http 请求，需要下载图片数据
                ImageLoader.get(context).load(src, ImageFileCallback(sender, src, imageType))
            } else if (src.startsWith("finfile://")) {
                // finfile 协议
                val absolutePath = appConfig.getFinFileAbsolutePath(context, src)
                sender.sendImageData(src, imageType, FileUtils.encodeToBase64(File(absolutePath)))
            } else {
                // 文件路径，这里只支持小程序包内的图片，本地路径
                val imageFile = resolveSourceFile(appConfig.getMiniAppSourcePath(context), src.removePrefix("/"))
                if (imageFile == null) {
                    sender.sendImageData(src, imageType)
                    return
                }
                sender.sendImageData(
                    src, imageType,
                    FileUtils.encodeToBase64(imageFile)
                )
            }
        } catch (e: JSONException) {
            // A malformed payload is answered with the same empty reply as a blank one.
            e.printStackTrace()
            sender.sendImageData()
        }
    }

    /**
     * Canonicalizes both paths and accepts the file only if it is the base or lies under it. For
     * example, base "/data/src/" with "../x.png" resolves to "/data/x.png" and yields null. An
     * IOException also yields null.
     */
    private fun resolveSourceFile(sourcePath: String, relativePath: String): File? {
        return try {
            val base = File(sourcePath).canonicalFile
            val file = File("$sourcePath$relativePath").canonicalFile
            // Trimming and re-adding one separator stops a sibling such as "/data/src2" from
            // matching the base "/data/src".
            if (file.path == base.path || file.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)) file else null
        } catch (e: IOException) {
            null
        }
    }

    fun notifySubscribeHandler(subscribeName: String?, param: String?, viewId: Int) =
        eventListener.notifyServiceSubscribeHandler(subscribeName, param, viewId)

    fun notifyLoadPackageJs(packages: MutableList<Package>, valueCallback: ValueCallback<String>) =
        eventListener.notifyServiceLoadPackageJs(packages, valueCallback)
}
