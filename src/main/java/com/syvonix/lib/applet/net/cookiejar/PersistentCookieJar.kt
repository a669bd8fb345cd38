package com.syvonix.lib.applet.net.cookiejar

import okhttp3.CookieJar

/** An applet's cookies, kept across launches; session cookies end when the applet starts again. */
interface PersistentCookieJar : CookieJar {
    fun onAppStart(appId: String)
}
