/*
 * Answers getSuperviseInfo by building the supervise data off the main thread and returning it as
 * JSON. A config flag can turn the API off; the callback then gets disabled and no task runs.
 * Other event names are ignored without a reply.
 */
package com.syvonix.lib.applet.api.supervise

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.disabled
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.supervise.SuperviseInfoBuilder
import org.json.JSONObject

internal class SuperviseInfoApi(
    context: Context,
    private val appContext: FinAppContext
) : BaseApi(context) {

    override fun apis(): Array<String> {
        return arrayOf(
            "getSuperviseInfo"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "getSuperviseInfo" -> querySuperviseInfo(callback)
        }
    }

    /**
     * The suppression covers lint's warning that an anonymous AsyncTask holds references to its
     * enclosing object.
     */
    @SuppressLint("StaticFieldLeak")
    private fun querySuperviseInfo(callback: ICallback) {
        // Checked before any background work, so a turned-off API replies at once.
        if (appContext.getFinAppConfig().isDisableGetSuperviseInfo) {
            callback.disabled("getSuperviseInfo")
            return
        }

        // THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting on AsyncTask's
        // serial executor; onPostExecute, and so the callback, runs on the main thread.
        object : AsyncTask<Any, Any, JSONObject>() {
            override fun doInBackground(vararg params: Any): JSONObject {
                val superviseInfo = SuperviseInfoBuilder(context).getSuperviseInfo()
                FinAppTrace.d("SuperviseModule", "getSuperviseInfo:$superviseInfo")
                // The info object is serialized with Gson and then parsed back into a JSONObject
                // for the callback.
                return JSONObject(gSon.toJson(superviseInfo))
            }

            override fun onPostExecute(result: JSONObject) {
                callback.onSuccess(result)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
