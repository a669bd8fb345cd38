package com.syvonix.lib.applet.main.loader

import com.syvonix.lib.applet.client.FinAppInfo

/** Loads an applet by the kind the host asked for. */
interface IFinAppletLoadEntry {
    fun loadPreview(finAppInfo: FinAppInfo)
    fun loadDebug(finAppInfo: FinAppInfo)
    fun loadTemporary(finAppInfo: FinAppInfo)
    fun loadReview(finAppInfo: FinAppInfo)
    fun loadDevelopment(finAppInfo: FinAppInfo)
    fun loadTrial(finAppInfo: FinAppInfo)
    fun loadRelease(finAppInfo: FinAppInfo)
}
