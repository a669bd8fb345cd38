package com.syvonix.lib.applet.main

import androidx.appcompat.app.AlertDialog

/**
 * An applet that started from the copy on this device and then found a newer version in the store:
 * once the new version is unpacked and the service runs, the user is asked to restart the applet
 * with it.
 */
class AppletUpdateManager(private val activity: FinAppHomeActivity) {

    private var updateReady = false
    private var serviceReady = false
    private var shown = false

    /** asInitialPackage: the applet runs from the copy on this device; appChanged: a new version came. */
    fun setDialogState(asInitialPackage: Boolean, appChanged: Boolean) {
        if (asInitialPackage && appChanged) {
            updateReady = true
            showIfReady()
        }
    }

    fun setServiceDialogState(ready: Boolean, success: Boolean) {
        serviceReady = ready && success
        showIfReady()
    }

    /** The service has launched the applet: a waiting update can be offered now. */
    fun showNavigation() {
        serviceReady = true
        showIfReady()
    }

    private fun showIfReady() {
        if (!updateReady || !serviceReady || shown || activity.isFinishing) return
        shown = true
        AlertDialog.Builder(activity)
            .setTitle("更新提示")
            .setMessage("新版本已经准备好，是否重启应用？")
            .setPositiveButton("重启") { _, _ -> activity.finAppletContainer.appletEventBus.onApplyUpdate() }
            .setNegativeButton("取消", null)
            .show()
    }
}
