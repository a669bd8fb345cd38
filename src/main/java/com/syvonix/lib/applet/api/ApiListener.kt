package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.ipc.AppletServiceInterface
import com.syvonix.lib.applet.main.FinAppContext

/** What the APIs ask of the applet they serve: its settings and its context. */
interface ApiListener {

    val appConfig: AppConfig

    val appContext: FinAppContext

    /** Runs a call on the host's side of the applet (its process; the same one here). */
    fun callMainProcess(name: String, call: (AppletServiceInterface) -> Any?)
}
