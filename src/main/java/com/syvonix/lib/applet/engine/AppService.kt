/*
 * Hosts an applet's JavaScript service as a LinearLayout and hands its work to one JsEngine chosen
 * when the object is built. J2V8 is used when the app config enables it and the V8 class loads. In
 * debug mode the debuggable J2V8 engine is preferred when its debugger loads, and WebViewEngine is
 * used otherwise. Events reach the script as ServiceJSBridge.subscribeHandler calls. The engine is
 * initialised in the constructor and destroyed when the view leaves its window.
 */
package com.syvonix.lib.applet.engine

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.ValueCallback
import android.widget.LinearLayout

import com.syvonix.lib.applet.api.ApisManager
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.AppDataSource
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.service.j2v8.J2V8AsyncEngine
import com.syvonix.lib.applet.service.j2v8.J2V8DebuggableEngine

@SuppressLint("ViewConstructor")
class AppService(
        val activity: FinAppHomeActivity,
        val mEventListener: OnEventListener,
        val mApisManager: ApisManager
) : LinearLayout(activity) {

    /**
     * This class never assigns it, so isReady reports false until a caller sets it.
     */
    var serviceReady: Boolean = false

    private val appDataSource: AppDataSource
        get() = activity.finAppletContainer.getAppDataSource()

    /**
     * Chosen once and never replaced; for example, J2V8 enabled with V8 present and debug mode off
     * gives J2V8AsyncEngine, while J2V8 disabled gives WebViewEngine whatever the debug flag says.
     */
    private val engine: JsEngine = if (appDataSource.getAppConfig().isJ2V8Enabled() && hasV8Engine()) {
        // 先启用支持debug的V8 engine，再启用普通的V8 engine
        if (appDataSource.finAppConfig.isDebugMode && hasV8Debugger()) {
            J2V8DebuggableEngine(this)
        } else {
            J2V8AsyncEngine(this)
        }
    } else {
        WebViewEngine(this)
    }

    /**
     * Probes by reflection whether the J2V8 library is on the classpath.
     */
    private fun hasV8Engine(): Boolean {
        return try {
            // Any Throwable from loading turns into null, so a missing class or a failed link both
            // yield false.
            Class.forName("com.eclipsesource.v8.V8")
        } catch (t: Throwable) {
            null
        } != null
    }

    /**
     * 是否有V8Debugger，Build.VERSION.SDK_INT < Build.VERSION_CODES.M肯定不行
     */
    private fun hasV8Debugger(): Boolean {
        // The SDK check short-circuits, so no reflection runs below M.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            false
        } else try {
            Class.forName("com.alexii.j2v8debugger.V8Debugger")
        } catch (t: Throwable) {
            null
        } != null
    }

    /**
     * Kotlin runs initialisers in textual order, so this block must stay below the engine
     * declaration or it would read an unset field.
     */
    init {
        engine.init()
    }

    fun start(params: FinAppInfo.StartParams?) {
        engine.start(params)
    }

    fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        engine.evaluateJavascript(script, callback)
    }

    fun subscribeHandler(event: String?, paramsString: String?) {
        // Events sent this way always carry page id 0.
        this.subscribeHandlerWithId(event, paramsString, 0)
    }

    fun subscribeHandlerWithId(event: String?, paramsString: String?, pageWebviewId: Int?) {
        FinAppTrace.d("AppService", String.format("service subscribeHandler('%s',%s,%s)", event, paramsString, pageWebviewId))
        // Only the event is quoted; params and id are inserted raw, so params must already be a
        // script expression, and null becomes the text null, e.g. onShow, {"a":1}, 3 gives
        // subscribeHandler('onShow',{"a":1},3).
        val javascript = String.format("javascript:ServiceJSBridge.subscribeHandler('%s',%s,%s)", event, paramsString,
                pageWebviewId)
        // Sent with the default pause and no callback, so the script's result is not returned.
        this.loadJavaScript(javascript)
    }

    fun subscribeHandlerWithCallback(event: String?, paramsString: String?, pageWebviewId: Int?, callback: ValueCallback<String>?) {
        FinAppTrace.d("AppService",  String.format("service subscribeHandler('%s',%s,%s)", event, paramsString, pageWebviewId))
        val javascript = String.format("javascript:ServiceJSBridge.subscribeHandler('%s',%s,%s)", event, paramsString, pageWebviewId)
        // Unlike subscribeHandlerWithId, evaluation hands the script's result to callback.
        this.evaluateJavascript(javascript, callback)

    }


    fun loadJavaScript(js: String, pause: Boolean = true) {
        engine.loadJavaScript(js, pause)
    }

    fun injectPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>) {
        engine.injectPackageJs(packages, valueCallback)
    }

    fun stop() {
        engine.stop()
    }

    fun preLoadService() {
        FinAppTrace.d("AppService", "preLoadService")
        engine.preLoad()
    }

    /**
     * Teardown is tied to detachment, so removing this view from its window also ends the engine.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeAllViews()
        engine.onDestroy()
    }

    fun setWebViewBackgroundColor(color: Int) {
        engine.setBackgroundColor(color)
    }

    /**
     * Wall-clock milliseconds stamped by setLoadServiceTime.
     */
    private var loadServiceTime = 0L

    fun isReady(): Boolean = serviceReady

    /** Loads the applet's service with its start parameters. */
    fun loadService(params: FinAppInfo.StartParams?) = start(params)

    fun setLoadServiceTime() {
        loadServiceTime = System.currentTimeMillis()
    }

    /** Stops the service before it is loaded again. */
    fun prepareServiceReload() = stop()

    /** An event to the service for the page of webViewId; the callback gets the service's answer. */
    fun publishEvent(event: String?, params: String?, webViewId: Int, callback: ValueCallback<String>? = null) {
        // A null callback takes the fire-and-forget path; otherwise the answer goes back through
        // evaluateJavascript.
        if (callback == null) subscribeHandlerWithId(event, params, webViewId)
        else subscribeHandlerWithCallback(event, params, webViewId, callback)
    }

    fun loadPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>) = injectPackageJs(packages, valueCallback)

    /**
     * Targets page id 0 through subscribeHandler.
     */
    fun sendToService(event: String?, params: String?) = subscribeHandler(event, params)
}
