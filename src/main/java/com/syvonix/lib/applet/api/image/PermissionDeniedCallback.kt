/*
 * Used as setZoom's denial handler: invoke hands the denied permission names to unauthorized
 * together with the event tag. It does nothing when callback is null.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback

internal class PermissionDeniedCallback(private val callback: ICallback?, private val tag: String) : (Array<String>) -> Unit {
    override fun invoke(permissions: Array<String>) {
        onPermissionDenied(permissions)
    }

    fun onPermissionDenied(permissions: Array<String>) {
        callback?.unauthorized(tag, permissions)
    }
}
