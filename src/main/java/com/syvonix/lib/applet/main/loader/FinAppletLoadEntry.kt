package com.syvonix.lib.applet.main.loader

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.datastore.EventDatabase
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import java.io.File

/**
 * Picks the loading state for an applet: a release already on this device starts from it and
 * checks the store for an update; otherwise the applet is fetched from the store first. Preview,
 * debug and trial builds are fetched by their code.
 */
class FinAppletLoadEntry(
    private val activity: FinAppHomeActivity,
    private val eventCallback: AppletEventCallback
) : IFinAppletLoadEntry {

    private val stateManager get() = activity.finAppletContainer.appletEventBus.finAppletStateManager

    private fun loadByCode(finAppInfo: FinAppInfo) {
        stateManager.enterLocalLoadState(finAppInfo, eventCallback)
    }

    override fun loadPreview(finAppInfo: FinAppInfo) = loadByCode(finAppInfo)

    override fun loadDebug(finAppInfo: FinAppInfo) = loadByCode(finAppInfo)

    override fun loadTemporary(finAppInfo: FinAppInfo) = loadByCode(finAppInfo)

    override fun loadReview(finAppInfo: FinAppInfo) = loadByCode(finAppInfo)

    override fun loadDevelopment(finAppInfo: FinAppInfo) = loadByCode(finAppInfo)

    override fun loadTrial(finAppInfo: FinAppInfo) = loadByCode(finAppInfo)

    override fun loadRelease(finAppInfo: FinAppInfo) {
        val local = finAppInfo.appId?.let { EventDatabase.getInstance(activity.application).appletStore.load(it) }
        if (local != null && local.appletType == "release" && !local.path.isNullOrBlank() && File(local.path).exists()) {
            stateManager.enterLocalAppletState(finAppInfo, local, eventCallback)
        } else {
            stateManager.startAppletLoading(finAppInfo, eventCallback)
        }
    }
}
