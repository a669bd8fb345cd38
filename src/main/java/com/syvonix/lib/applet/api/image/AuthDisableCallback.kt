/*
 * Used by setZoom as the handler for an applet-level disallow: invoking it reports
 * disableAuthorized with the stored tag, and does nothing when callback is null.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.interfaces.ICallback

internal class AuthDisableCallback(private val callback: ICallback?, private val tag: String) : () -> Unit {
    override fun invoke() {
        callback?.disableAuthorized(tag)
    }
}
