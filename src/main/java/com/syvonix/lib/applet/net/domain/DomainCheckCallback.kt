/*
 * Receives the outcome of a domain check together with the URL that was checked.
 */
package com.syvonix.lib.applet.net.domain

interface DomainCheckCallback {
    fun onResult(url: String, result: DomainCheckResult)
}
