/*
 * Decides whether a URL is allowed for one kind of traffic (business, download, request, socket or
 * upload) by matching it against domain lists from the runtime configuration. It also launches
 * external activities for some URL schemes. Each check method hands its type-specific list to
 * checkDomain, which records the URL per type so that getUrlByType can return it later. openUrl is
 * independent of the checks and returns whether the URL was taken over by an intent or is not an
 * http or about:blank URL.
 */
package com.syvonix.lib.applet.net.domain

import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.webkit.URLUtil
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain

class DomainConfig(
    private val appContext: FinAppContext,
    private val runtimeDomain: AppRuntimeDomain?,
    private val allowAll: Boolean
) {

    companion object {
        private const val TAG = "DomainChecker"
    }

    /**
     * Last URL checked per type key, null included. Each new check overwrites the previous entry.
     */
    private val urlsByType = mutableMapOf<String, String?>()

    private fun checkDomain(
        type: String,
        domains: List<String>?,
        url: String?
    ): DomainCheckResult {
        FinAppTrace.d(TAG, "checkDomain : $type $domains $url")
        // The URL is recorded before any early return, so getUrlByType sees it even when allowAll
        // is set.
        urlsByType[type] = url
        if (allowAll) {
            return DomainCheckResult.LEGAL
        }
        // A local applet with no runtime domain configuration skips all checks.
        if (appContext.isLocalApplet() && runtimeDomain == null) {
            return DomainCheckResult.LEGAL
        }
        // The literal text "null" is rejected the same way as a missing URL.
        if (url.isNullOrBlank() || url == "null") {
            return DomainCheckResult.ILLEGAL_NOT_IN_DOMAIN_LIST
        }

        val blacklistConfig = runtimeDomain?.blacklist
        // Blacklist entries are plain prefixes and are checked before any allow list, so a
        // blacklisted URL is refused even if it also matches a whitelist.
        if (blacklistConfig?.domains?.firstOrNull { it.isNotBlank() && url.startsWith(it) } != null) {
            FinAppTrace.d(TAG, "url in blacklist")
            return DomainCheckResult.ILLEGAL_IN_BLACKLIST
        }

        val domainInRuntime = runtimeDomain?.whitelist?.domains
        // ".*" is honoured only in the runtime whitelist, not in the type-specific lists, and lets
        // every URL that is not blacklisted through.
        if (domainInRuntime != null && domainInRuntime.contains(".*")) {
            FinAppTrace.d(TAG, "url is legal")
            return DomainCheckResult.LEGAL
        }

        // The type-specific domains and the runtime whitelist are merged. A match in either one is
        // enough.
        val composedDomains = domains.orEmpty() + domainInRuntime.orEmpty()
        if (composedDomains.isEmpty()) {
            FinAppTrace.d(TAG, "url not in domain list")
            return DomainCheckResult.ILLEGAL_NOT_IN_DOMAIN_LIST
        }

        val checkResult = composedDomains.firstOrNull {
            it.isNotBlank() && matchesDomain(url, it)
        }
        if (checkResult == null) {
            FinAppTrace.d(TAG, "url not in domain list")
            return DomainCheckResult.ILLEGAL_NOT_IN_DOMAIN_LIST
        }

        FinAppTrace.d(TAG, "url is legal")
        return DomainCheckResult.LEGAL
    }

    private fun matchesDomain(url: String, domain: String): Boolean {
        if (!url.startsWith(domain)) {
            return false
        }
        if (url.length == domain.length || domain.endsWith("/")) {
            return true
        }
        return when (url[domain.length]) {
            '/', '?', '#' -> true
            ':' -> {
                // The port is whatever follows the colon up to the next '/', '?' or '#'. It must
                // be non-empty and contain only digits.
                val port = url.substring(domain.length + 1).takeWhile { it != '/' && it != '?' && it != '#' }
                port.isNotEmpty() && port.all { it in '0'..'9' }
            }
            else -> false
        }
    }

    fun checkBusinessUrl(url: String?): DomainCheckResult {
        // Only http and https URLs are checked. Anything else counts as LEGAL without being
        // recorded under "business".
        if (URLUtil.isNetworkUrl(url)) {
            val businessDomains = runtimeDomain?.business?.domains
            return checkDomain("business", businessDomains, url)
        }
        return DomainCheckResult.LEGAL
    }

    fun openUrl(context: Context, url: String): Boolean {
        // A tel: URL opens the dialer. It returns true even if starting the activity fails.
        if (url.startsWith("tel:")) {
            try {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            } catch (ex: Exception) {
                ex.printStackTrace()
                FinAppTrace.e(TAG, "start intent with url : $url failed, ${ex.localizedMessage}")
            }
            return true
        }

        // The router scheme from resources and the alipay and weixin prefixes are opened with
        // ACTION_VIEW and without FLAG_ACTIVITY_NEW_TASK.
        if (url.startsWith(context.getString(R.string.fin_applet_router_url_scheme)) ||
            url.startsWith("alipay") ||
            url.startsWith("weixin")
        ) {
            try {
                val intent = Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))
                context.startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
                FinAppTrace.e(TAG, "start intent with url : $url failed, ${ex.localizedMessage}")
            }

            return true
        }

        // The applet's own schemes take precedence. The app config schemes are consulted only when
        // that list is null, not when it is empty.
        val schemes = appContext.finAppInfo.schemes
        if (schemes != null) {
            val matchedScheme = schemes.firstOrNull {
                url.startsWith(it)
            }
            if (matchedScheme != null) {
                try {
                    Intent().setAction(ACTION_VIEW)
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse(url))
                        .run { context.startActivity(this) }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    FinAppTrace.e(TAG, "start intent with url : $url failed, ${ex.localizedMessage}")
                }
                return true
            }
        } else {
            val schemesConfig = appContext.finAppConfig.schemes
            if (schemesConfig?.firstOrNull { url.startsWith(it) } != null) {
                try {
                    Intent().setAction(ACTION_VIEW)
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse(url))
                        .run { context.startActivity(this) }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    FinAppTrace.e(TAG, "start intent with url : $url failed, ${ex.localizedMessage}")
                }
                return true
            }
        }

        // Other URLs start no activity. The result is true for any URL not starting with "http"
        // (which also covers https) and false for http, https and "about:blank".
        return !url.startsWith("http") && "about:blank" != url
    }

    fun checkDownloadUrl(url: String?): DomainCheckResult {
        val downloadDomains = runtimeDomain?.service?.download
        return checkDomain("download", downloadDomains, url)
    }

    fun checkRequestUrl(url: String?): DomainCheckResult {
        val requestDomains = runtimeDomain?.service?.request
        return checkDomain("request", requestDomains, url)
    }

    fun checkSocketUrl(url: String?): DomainCheckResult {
        val socketDomains = runtimeDomain?.service?.socket
        return checkDomain("socket", socketDomains, url)
    }

    fun checkUploadUrl(url: String?): DomainCheckResult {
        val uploadDomains = runtimeDomain?.service?.upload
        return checkDomain("upload", uploadDomains, url)
    }

    /**
     * Returns null if this type was never checked or if its last URL was null.
     */
    fun getUrlByType(type: String) : String? {
        return urlsByType[type]
    }

}
