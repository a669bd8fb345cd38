package com.syvonix.lib.applet.api.performance

import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.AppDataSource
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.sdk.model.Performance
import org.json.JSONObject

/** Adds the performance entries a page reports ("performances") to the applet's records. */
class AddPerformanceHandler(
    private val activity: FinAppHomeActivity,
    private val appDataSource: AppDataSource
) {
    fun invoke(event: String, param: JSONObject, callback: ICallback?) {
        param.optJSONArray("performances")?.let {
            val performances: List<Performance> = getGSon().fromJson(it.toString(), PerformanceListTypeToken().type)
            performances.forEach { p -> appDataSource.performanceManager.addPerformance(p) }
        }
    }
}
