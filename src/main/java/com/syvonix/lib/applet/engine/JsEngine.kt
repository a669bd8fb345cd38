/*
 * Contract every AppService engine fulfils: init is called in AppService's constructor, then
 * preLoad or start, script loading and evaluation, package injection, stop, and onDestroy on
 * detach.
 */
package com.syvonix.lib.applet.engine

import android.webkit.ValueCallback

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.IBridge
import com.syvonix.lib.applet.rest.model.Package

interface JsEngine : IBridge {

    fun init()

    fun start(params: FinAppInfo.StartParams?)

    /**
     * The default pause of true matches AppService's own loadJavaScript default.
     */
    fun loadJavaScript(js: String, pause: Boolean = true)

    fun evaluateJavascript(script: String?, callback: ValueCallback<String>?)

    fun injectPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>)

    fun setBackgroundColor(color: Int)

    fun stop()

    fun onDestroy()

    fun getEngineName(): String

    fun preLoad()

}
