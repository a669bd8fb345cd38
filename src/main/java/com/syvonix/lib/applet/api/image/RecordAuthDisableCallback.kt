/*
 * Invoked with no arguments when the applet disallows recording permissions; it reports
 * disableAuthorized under the startRecord tag unless callback is null.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.interfaces.ICallback

internal class RecordAuthDisableCallback(private val callback: ICallback?, private val tag: String) : () -> Unit {
    override fun invoke() {
        callback?.disableAuthorized(tag)
    }
}
