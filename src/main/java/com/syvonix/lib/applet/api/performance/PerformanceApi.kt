/*
 * Takes the addPerformance call, turns its JSON array of entries into Performance objects with
 * Gson and hands each one to the performance manager of the applet context.
 */
package com.syvonix.lib.applet.api.performance

import android.content.Context

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.sdk.model.Performance

import org.json.JSONObject

class PerformanceApi(
    context: Context,
    private val appContext: FinAppContext
) : BaseApi(context) {

    override fun apis(): Array<String> = arrayOf(
        "addPerformance"
    )

    override fun invoke(event: String, param: JSONObject, callback: ICallback?) {
        // If "performances" is missing or is not an array, nothing happens; no path here calls the
        // callback, on success or on failure.
        param.optJSONArray("performances")?.let {
            val performances: List<Performance> = getGSon().fromJson(
                it.toString(),
                PerformanceListTypeToken().type
            )
            for (p in performances) {
                appContext.getPerformanceManager().addPerformance(p)
            }
        }
    }

}
