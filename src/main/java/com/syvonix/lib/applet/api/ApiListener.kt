package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.ipc.AppletServiceInterface
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.sdk.api.IAppletHandler

/** What the APIs ask of the applet they serve: its settings, its context and the host's services. */
interface ApiListener {

    val appConfig: AppConfig

    val appContext: FinAppContext

    /** Runs a call on the host's side of the applet (its process; the same one here). */
    fun callMainProcess(name: String, call: (AppletServiceInterface) -> Any?)

    /** Runs block, the API name's part, on the host's applet handler (the host's process; one process here). */
    fun callService(name: String, block: IAppletHandler.() -> Unit) = FinAppClient.appletHandler.block()
}
