/*
 * Turns on and shows the applet container's vConsole for the initVConsole bridge call, but only
 * when ContainerHolder.canShowConsole allows it for this activity.
 */
package com.syvonix.lib.applet.api.vconsole

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.view.vconsole.ContainerHolder
import org.json.JSONObject

class VConsoleApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    override fun apis(): Array<String> {
        return arrayOf("initVConsole")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "initVConsole" -> {
                // When canShowConsole refuses, the console stays off and the call fails.
                if (ContainerHolder.canShowConsole(activity)) {
                    // enableAndShow runs before onSuccess, so the console is already shown when
                    // the applet gets its answer.
                    activity.finAppletContainer.vConsoleManager.enableAndShow()
                    callback.onSuccess(null)
                } else callback.onFail()
            }
        }
    }
}
