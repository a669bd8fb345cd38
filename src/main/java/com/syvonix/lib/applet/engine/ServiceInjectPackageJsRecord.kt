/*
 * Groups package scripts with an injection's callback; the private key still counts in equality.
 */
package com.syvonix.lib.applet.engine

import android.webkit.ValueCallback

data class ServiceInjectPackageJsRecord(
        private val key: String,
        val packageJss: List<String>,
        val valueCallback: ValueCallback<String>
)
