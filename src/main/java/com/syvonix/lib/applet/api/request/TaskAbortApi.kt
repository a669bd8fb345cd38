/*
 * Routes a taskAbort call to the handler that owns the task, chosen by the "type" parameter, which
 * defaults to request. Missing handlers are skipped. Unknown types and a missing or empty taskId
 * do nothing. The callback is never called in any case.
 */
package com.syvonix.lib.applet.api.request

import android.content.Context
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

/**
 * 终止请求、下载、上传任务
 */
internal class TaskAbortApi(
    context: Context,
    private val requestHandler: RequestApi?,
    private val downloadHandler: DownloadFileApi?,
    private val uploadHandler: UploadApi?
) : BaseApi(context) {

    override fun apis(): Array<String> = arrayOf("taskAbort")

    override fun invoke(event: String, param: JSONObject, callback: ICallback?) {
        val type = param.optString("type", "request")
        val taskId = param.optString("taskId")
        // Returns before any handler is touched, so an id-less call cancels nothing.
        if (taskId.isNullOrEmpty()) {
            return
        }

        when (type) {
            "request" -> {
                requestHandler?.cancelTask(taskId)
            }
            "uploadFile" -> {
                uploadHandler?.cancelTask(taskId)
            }
            "downloadFile" -> {
                downloadHandler?.abortTask(taskId)
            }
        }
    }
}
