/*
 * String helpers for applet URLs and text: parsing of file extensions and queries, normalising
 * html paths, checking URL schemes, empty-string defaults and replacing the applet wording with
 * the configured appletText.
 */
@file:JvmName("StringUtils")

package com.syvonix.lib.applet.file

import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppContext2

/**
 * Only the last path segment is searched, so "a.b/c" gives null and "x/y.tar.gz" gives "gz".
 */
fun String.fileExt(): String? = this.substringAfterLast("/").substringAfterLast(".", "").run {
    if (isNotBlank()) {
        this
    } else {
        null
    }
}

fun orDefault(string: String?, defaultValue: String): String {
    // TextUtils.isEmpty treats only null and "" as empty, so a whitespace-only string is returned
    // as it is.
    return if (TextUtils.isEmpty(string)) {
        defaultValue
    } else {
        string!!
    }
}

@JvmName("orDefaultOf")
fun String?.orDefault(defaultValue: String): String = orDefault(this, defaultValue)

fun hasFinfileScheme(uri: CharSequence?): Boolean {
    return uri != null && uri.startsWith("finfile://")
}

fun String.replaceApplet(text: String?): String {
    // 全局替换小程序文字
    return if (text != null) {
        replace("小程序", text)
    } else {
        this
    }
}

fun isNotEmptyText(content: CharSequence?): Boolean {
    return content != null && !TextUtils.isEmpty(content)
}

/**
 * Pairs without exactly one '=' are dropped, later duplicates win, and nothing is URL-decoded:
 * "a=1&b&a=2" gives {a=2}.
 */
inline fun String.parseQuery() = this.splitToSequence("&")
    .map { str ->
        str.split("=")
            .takeIf { it.size == 2 }
            ?.let { parts ->
                parts[0] to parts[1]
            }
    }.filterNotNull()
    .toMap()

fun orDefaultFrom(string: String?, defaultValueProvider: (String?) -> String): String {
    return if (TextUtils.isEmpty(string)) {
        defaultValueProvider(string)
    } else {
        string!!
    }
}

fun isWebSocketUrl(url: String?): Boolean {
    if (url == null) return false
    return url.startsWith("ws:") || url.startsWith("wss:")
}

fun isWebUrl(url: String?): Boolean  {
    if (url == null) return false
    return Patterns.WEB_URL.matcher(url).matches()
}

fun getHtmlPath(url: String?): String {
    if (url.isNullOrBlank()) return ""
    val uri = Uri.parse(url)
    return (uri.path?.removeSuffix(".html"))?.takeIf {
        it.isNotBlank()
    } ?: ""
}

fun ensureHtmlSuffix(url: String?): String {
    if (url.isNullOrBlank()) return ""
    val uri = Uri.parse(url)
    return (uri.path)?.takeIf {
        it.isNotBlank()
    }?.run {
        if (!endsWith(".html")) {
            this + ".html"
        } else {
            this
        }
    } ?: ""
}

fun replaceAppletPlaceholder(text: String?): String {
    // The context's config takes precedence; the client-wide config is used only when the context
    // has none.
    val appletText = FinAppContext2.run {
        if (hasFinAppConfig()) {
            getFinAppConfig().appletText
        } else {
            FinAppClient.finAppConfig?.appletText
        }
    }
    // Null text becomes "", and a null or blank configured appletText leaves the text unchanged.
    return if (text != null && text.contains(APPLET_TEXT) && !appletText.isNullOrBlank()) {
        text.replace(APPLET_TEXT, appletText)
    } else {
        text ?: ""
    }
}

private const val APPLET_TEXT = "小程序"
