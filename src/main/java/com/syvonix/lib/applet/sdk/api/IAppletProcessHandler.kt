package com.syvonix.lib.applet.sdk.api

import android.app.Activity

/** The host's handling of an applet screen's events; a host may take the capsule's more button. */
interface IAppletProcessHandler {
    /** True when the host handled the click, false for the SDK's own menu. */
    fun onNavigationBarMoreButtonClicked(activity: Activity, appId: String?): Boolean
}
