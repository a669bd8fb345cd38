package com.syvonix.lib.applet.service.j2v8

import android.webkit.ValueCallback
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.JavaVoidCallback
import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.engine.AbsJsEngine
import com.syvonix.lib.applet.engine.AppService
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.StorageUtil
import org.json.JSONObject
import java.io.File

/**
 * The applet's service on a V8 runtime instead of a web view (app.json "enableJ2V8", where the
 * device has V8): the framework's service.js and the applet's app-service.js run in it, and its
 * scripts reach the SDK through the global invoke, publish and invokeSync functions.
 */
abstract class J2V8Engine(appService: AppService) : AbsJsEngine(appService) {

    private lateinit var runtime: V8

    fun v8(): V8 = runtime

    fun activity(): FinAppHomeActivity = mActivity

    open fun initialize() {
        runtime = V8.createV8Runtime()
        runtime.registerJavaMethod(JavaVoidCallback { _, args ->
            invoke(args.getString(0), args.getString(1), args.getString(2))
        }, "invoke")
        runtime.registerJavaMethod(JavaVoidCallback { _, args ->
            publish(args.getString(0), args.getString(1), args.getString(2))
        }, "publish")
        runtime.registerJavaMethod(JavaCallback { _, args -> invoke(args.getString(0), args.getString(1)) }, "invokeSync")
    }

    abstract fun setLaunchOptions(params: FinAppInfo.StartParams?)

    open fun evaluateScript(js: String, lineNumber: Boolean) {
        runtime.executeVoidScript(js)
    }

    fun launchOptions(params: FinAppInfo.StartParams?): JSONObject? = buildPageParams(params)

    override fun setupWebView() = initialize()

    /** The framework's service script, then the applet's. */
    override fun loadServiceHtmlFile() {
        val info = mFinAppInfo
        val framework = StorageUtil.getFrameworkDir(mActivity, info.finStoreConfig.storeName, info.frameworkVersion)
        File(framework, "script/service.js").takeIf { it.exists() }?.let { evaluateScript(it.readText(), false) }
        loadServiceUrl()
    }

    override fun loadServiceUrl() {
        File(mAppConfig.getMiniAppSourcePath(mActivity), "app-service.js").takeIf { it.exists() }
            ?.let { evaluateScript(it.readText(), false) }
    }

    override fun getViewIdString(): String = "0"

    override fun injectStartParams(startParams: FinAppInfo.StartParams?) = setLaunchOptions(startParams)

    override fun loadPackageJs(packages: List<Package>, callback: ValueCallback<String>) {
        val dir = packageManager.getStoreDir()
        packages.forEach { pack ->
            File(dir, "${pack.name}.js").takeIf { it.exists() }?.let { evaluateScript(it.readText(), false) }
        }
        callback.onReceiveValue(null)
    }

    override fun onPackagesLoaded(packages: List<Package>) = loadPackageJs(packages, ValueCallback { })

    override fun setBackgroundColorValue(color: Int) {}

    override fun evaluateJs(js: String, forDebugger: Boolean) {
        super.evaluateJs(js, forDebugger)
        evaluateScript(js.removePrefix("javascript:"), false)
    }

    override fun evaluateJsWithCallback(js: String?, callback: ValueCallback<String>?) {
        super.evaluateJsWithCallback(js, callback)
        evaluateJavascript(js, callback)
    }

    override fun onDestroy() {
        if (::runtime.isInitialized) runtime.release(false)
    }
}
