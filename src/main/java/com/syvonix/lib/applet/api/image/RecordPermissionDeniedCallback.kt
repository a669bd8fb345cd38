/*
 * Used as startRecord's denial handler: invoke passes the denied permission list through
 * onRecordPermissionDenied, which forwards it with the tag to unauthorized on a non-null callback.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.interfaces.ICallback

internal class RecordPermissionDeniedCallback(private val callback: ICallback?, private val tag: String) : (Array<String>) -> Unit {
    override fun invoke(permissions: Array<String>) {
        onRecordPermissionDenied(permissions)
    }

    fun onRecordPermissionDenied(permissions: Array<String>) {
        callback?.unauthorized(tag, permissions)
    }
}
