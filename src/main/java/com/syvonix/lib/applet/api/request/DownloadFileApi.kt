/*
 * Exposes downloadFile to the applet bridge and hands every download to one DownloadModuleHandler
 * built from the context and listener. abortTask lets TaskAbortApi cancel a single task by id, and
 * onDestroy cancels all tasks still held.
 */
package com.syvonix.lib.applet.api.request

import android.content.Context
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

internal class DownloadFileApi(context: Context?, apiListener: ApiListener) : BaseApi(context) {

    /**
     * The context must not be null; the !! throws during construction otherwise.
     */
    private val downloader = DownloadModuleHandler(context!!, apiListener)

    private fun invokeDownload(event: String, param: JSONObject, callback: ICallback) {
        downloader.downloadFile(event, param, callback)
    }

    fun abortTask(taskId: String) {
        downloader.cancel(taskId)
    }

    override fun onDestroy() {
        downloader.cancelAll()
    }

    override fun apis(): Array<String> = arrayOf("downloadFile")

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Unlike the menu API, an unmatched event reports failure.
        when (event) {
            "downloadFile" -> invokeDownload(event, param, callback)
            else -> callback.onFail()
        }
    }
}
