/*
 * Hosts the applet's service layer in a ServiceWebView that fills the AppService, loads its
 * service HTML, and sets window globals and launch options as pages start, progress and finish.
 * Package scripts are injected by building script tags that point into the package store directory
 * and passing them to window.injectHtml in the page, along with a random request id kept in
 * injectHtmlRecords. The page reports completion through invoke("injectHtmlCallback"), which marks
 * those scripts loaded and fires the stored callback. If evaluateJavascript returns an empty
 * result, the scripts are instead marked loaded after 200 ms. Callers whose scripts were already
 * injected by another request but are not yet loaded wait in pendingInjectPackageJsRecords until
 * checkPendingInjectPackageJsRecords releases them.
 */
package com.syvonix.lib.applet.engine

import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.welvilio.sdk.agent.d.a.m
import com.welvilio.sdk.agent.d.a.u
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.debug.webview.ServiceWebView
import com.syvonix.lib.applet.file.toList
import com.syvonix.lib.applet.packages.PackageLoader
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.xlog.FLog

import java.io.File
import java.util.HashMap
import java.util.UUID

import org.json.JSONObject

internal class WebViewEngine(appService: AppService) : AbsJsEngine(appService) {
    /**
     * Created on first use with the AppService context, so whichever member touches it first
     * (setupWebView, getViewIdString, evaluateJs) builds the view.
     */
    private val mServiceWebView: ServiceWebView by lazy {
        ServiceWebView(appService.context)
    }

    // key: requestId
    private val injectHtmlRecords: HashMap<String, ServiceInjectPackageJsRecord> by lazy {
        HashMap<String, ServiceInjectPackageJsRecord>()
    }

    // key: requestId
    private val pendingInjectPackageJsRecords: HashMap<String, ServiceInjectPackageJsRecord> by lazy {
        HashMap<String, ServiceInjectPackageJsRecord>()
    }

    /**
     * Every page lifecycle hook calls this, as does loadServiceUrl, because a navigation gives the
     * page a fresh window and drops globals set earlier.
     */
    fun injectJsIntoWindow() {
        // pageCountLimit is interpolated raw, so it lands in the script as a numeric literal.
        val js = "javascript:window.__fcjs_user_data_path ='finfile://usr'; javascript:window.isSupportFinclipWebsocket='true'; javascript:window.__pageCountLimit=${mFinAppConfig.pageCountLimit}"
        FinAppTrace.d(TAG, "injectJsIntoWindow,$js")
        evaluateJs(js)
        injectStartParams(containerContext.startParams)
        // The Boolean is interpolated as a bare true/false literal, not a string.
        evaluateJs("javascript:window.__enableDebug = $isAppletDebug;")
    }


    /**
     * Clears history, form data and cache before anything is loaded. It registers this engine as
     * jsHandler and sets the globals, then installs the clients, and only then attaches the view
     * to the AppService.
     */
    override fun setupWebView() {
        mServiceWebView.clearHistory()
        mServiceWebView.clearFormData()
        mServiceWebView.clearCache(true)
        // getViewIdString yields digits, so the title is set to a numeric literal. onReceivedTitle
        // then keeps the title pinned to an id.
        mServiceWebView.evaluateJavascript("document.title = ${getViewIdString()}", null)

        mServiceWebView.jsHandler = this
        injectJsIntoWindow()
        mServiceWebView.setWebChromeClient(object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                val level = consoleMessage?.messageLevel()


                // Only ERROR-level messages are logged. Every message still goes to the default
                // handler.
                if (level == ConsoleMessage.MessageLevel.ERROR) {
                    FinAppTrace.d(
                        TAG,
                        "onConsoleMessage ${consoleMessage?.lineNumber()}, $level, ${consoleMessage?.message()}, ${consoleMessage?.sourceId()}"
                    )
                }

                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
                // Each progress tick re-injects the globals and reports loading again, so they are
                // re-applied many times during a single load.
                u.k(view, newProgress)
                injectJsIntoWindow()

                eventListener.onServiceLoading()
                FinAppTrace.d(TAG, "onProgressChanged $newProgress")
            }

            override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) {
                // A null view gives "0". The evaluate call is then skipped anyway, because it goes
                // through view?.
                val viewId = (view?.hashCode() ?: 0).toString()
                // Setting the title fires this callback again. The equality check stops that from
                // looping. Example: hashCode 12345 and page title "Home" leads to a reset to
                // 12345, and the repeat call sees "12345" and stops.
                if (title != viewId) {
                    view?.evaluateJavascript("document.title = $viewId", null)
                }
            }
        })
        u.o(mServiceWebView, object : WebViewClient() {
            override fun onPageFinished(webView: android.webkit.WebView?, url: String?) {
                u.p(webView, url)

                eventListener.onServiceLoading()
                injectJsIntoWindow()

                FinAppTrace.d(TAG, "onPageFinished")

                // The page frame is injected only once packageManager reports the packages loaded.
                // Before that, a finished page load only re-sets the globals.
                if (isServiceReady) {
                    injectPageFrame()
                }
            }

            override fun onPageStarted(webView: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
                eventListener.onServiceLoading()
                injectJsIntoWindow()

                FinAppTrace.d(TAG, "onPageStarted")
            }

            override fun shouldInterceptRequest(view: android.webkit.WebView, url: String?): WebResourceResponse? {
                FinAppTrace.d(TAG, "shouldInterceptRequest $url")
                // Only the String-URL overload is overridden. Resources FinFileResourceUtil can
                // resolve are served locally, and a null result falls back to the default loading.
                val result = FinFileResourceUtil.getFinFileResource(mActivity, url)
                return result ?: super.shouldInterceptRequest(view, url)
            }

            override fun onReceivedError(view: android.webkit.WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                u.e(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(view: android.webkit.WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                u.f(view, request, error)
            }

            override fun onReceivedHttpError(view: android.webkit.WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                u.g(view, request, errorResponse)
            }

            override fun onReceivedSslError(view: android.webkit.WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                u.h(view, handler, error)
            }
        })
        appService.addView(mServiceWebView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * The file path depends on store name and framework version. onServiceStart overwrites it with
     * a minimal page before loadUrl, so the view always loads the freshly written content.
     */
    override fun loadServiceHtmlFile() {
        val file: File = StorageUtil.getServiceHtmlFile(
            mActivity,
            mFinAppInfo.finStoreConfig.storeName,
            mFinAppInfo.frameworkVersion
        )
        val pathToServiceHtml = file.absolutePath
        onServiceStart(pathToServiceHtml)
        mServiceWebView.loadUrl(FileOps.getFileUrl(file))
    }

    /**
     * Loads the applet's own service.html unchanged, with no rewrite. Globals are set right after
     * loadUrl and again by the page callbacks.
     */
    override fun loadServiceUrl() {
        val file = File(mAppConfig.getMiniAppSourcePath(mActivity), "service.html")
        mServiceWebView.loadUrl(FileOps.getFileUrl(file))
        injectJsIntoWindow()
    }

    override fun getViewIdString(): String {
        return mServiceWebView.viewId.toString()
    }

    /**
     * injectHtmlCallback is the one method handled here. Every other method, including null, goes
     * to the base class.
     */
    override fun invoke(method: String?, params: String?, callbackId: String?) {
        when (method) {
            "injectHtmlCallback" -> {
                onInjectHtmlCallback(params)
            }

            else -> super.invoke(method, params, callbackId)
        }
    }

    /**
     * Adds pageframe.js first if it has not been injected, then "<name>.js" for each package not
     * yet injected. Each one is marked injected before it loads. Example: result [a, b], with
     * pageframe.js and a.js already injected, gives only a b.js tag and packages ["b.js"]. A null
     * package name gives ".js".
     */
    override fun onPackagesLoaded(result: List<Package>) {
        val storePath = FileOps.getFileUrl(packageManager.getStoreDir())
        val packages = mutableListOf<String>()
        var content: String
        if (!packageManager.isPackageJsInjected("pageframe.js")) {
            packageManager.markPackageJsInjected("pageframe.js")
            packages.add("pageframe.js")
            content = "<script charset=\"utf-8\" src=\"$storePath/pageframe.js\" type=\"text/javascript\"></script>\n"
        } else {
            content = ""
        }
        for (pkg in result) {
            val pkgName = pkg.name ?: ""
            val packageJsName = "$pkgName.js"
            if (!packageManager.isPackageJsInjected(packageJsName)) {
                packageManager.markPackageJsInjected(packageJsName)
                packages.add(packageJsName)
                content += "<script charset=\"utf-8\" src=\"$storePath/$pkgName.js\" type=\"text/javascript\"></script>\n"
            }
        }
        FinAppTrace.d(TAG, "injectPageFrameAndPackageJs content: $content")

        // When everything was already injected there is nothing to send, so no record is created
        // and the callback only logs.
        if (content.isBlank()) {
            return
        }

        val callback = object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                FLog.d(TAG, "injectPageFrameAndPackageJs value: $value")
            }

        }

        val paramsObject = JSONObject().put("content", content)
        // The request id from createInjectHtmlRecord is the third argument. onServiceReady looks
        // up the record by the callbackId the page sends back.
        val js =
            "javascript:window.injectHtml(document.head, ${m.c(paramsObject)}, \"${createInjectHtmlRecord(packages, callback)}\")"
        injectPackagesJs(packages, js, callback)
    }

    /**
     * evaluateJavascript returns a JSON-encoded value, hence the quote stripping. Example: "\"\""
     * becomes "", which is blank, so after 200 ms the scripts are marked loaded, pending records
     * are checked and the callback gets null. A result such as "null" is not blank, so completion
     * then depends on injectHtmlCallback.
     */
    private fun injectPackagesJs(
        packageJss: List<String>,
        js: String,
        callback: ValueCallback<String>
    ) {
        FLog.d(TAG, "injectPackagesJs " + js)
        mServiceWebView.evaluateJavascript(js) {
            FLog.d(TAG, "injectPackagesJs " + js + ", " + it)
            val result = it?.removePrefix("\"")?.removeSuffix("\"")

            if (result == null || result.isBlank()) {
                mServiceWebView.postDelayed({
                    packageManager.markPackageJssLoaded(packageJss)

                    checkPendingInjectPackageJsRecords()

                    callback.onReceiveValue(null)
                }, 200)
            }
        }
    }

    private fun createInjectHtmlRecord(packageJss: List<String>, callback: ValueCallback<String>): String {
        // A random UUID keys the record and is embedded in the injected script.
        val requestId = UUID.randomUUID().toString()
        val injectHtmlRecord = ServiceInjectPackageJsRecord(requestId, packageJss, callback)
        injectHtmlRecords[requestId] = injectHtmlRecord

        FLog.d(TAG, "createInjectHtmlRecord: $injectHtmlRecord")
        return requestId
    }

    private fun onInjectHtmlCallback(params: String?) {
        FLog.d(TAG, "onInjectHtmlCallback $params")
        // The record is completed first, so the pending check that follows can release callers
        // waiting on the scripts that just loaded.
        onServiceReady(params)
        checkPendingInjectPackageJsRecords()
    }

    /**
     * The generated id is never handed to the page. These records leave the map only through
     * checkPendingInjectPackageJsRecords.
     */
    private fun createPendingInjectPackageJsRecord(packageJss: List<String>, callback: ValueCallback<String>) {
        val requestId = UUID.randomUUID().toString()
        val injectHtmlRecord = ServiceInjectPackageJsRecord(requestId, packageJss, callback)
        pendingInjectPackageJsRecords[requestId] = injectHtmlRecord

        FLog.d(TAG, "createPendingInjectPackageJsRecord: $injectHtmlRecord")
    }

    private fun checkPendingInjectPackageJsRecords() {
        FLog.d(TAG, "checkPendingInjectPackageJsRecords start: $pendingInjectPackageJsRecords")
        if (pendingInjectPackageJsRecords.isNotEmpty()) {
            // An explicit iterator lets entries be removed during traversal without a
            // ConcurrentModificationException.
            val iterator = pendingInjectPackageJsRecords.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val value = entry.value
                // A record is released only when every one of its scripts is loaded, and its
                // callback gets null.
                if (packageManager.isPackageJssLoaded(value.packageJss)) {
                    value.valueCallback.onReceiveValue(null)
                    iterator.remove()
                }
            }
        }
        FLog.d(TAG, "checkPendingInjectPackageJsRecords end: $pendingInjectPackageJsRecords")
    }

    /**
     * Computed on each read, so onPageFinished sees the current load state.
     */
    private val isServiceReady: Boolean
        get() = packageManager.isPackagesLoaded()

    private fun onServiceReady(paramsString: String?) {
        FLog.d(TAG, "checkInjectHtmlRecords paramsString: $paramsString")
        // params must be JSON with a non-blank callbackId. Null, blank, malformed or id-less input
        // returns silently.
        val callbackId = if (paramsString != null && paramsString.isNotBlank()) {
            val jsonObject = try {
                JSONObject(paramsString)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (jsonObject != null) {
                // optString gives "" for a missing key, so the blank check also covers that case.
                val callbackIdTmp = jsonObject.optString("callbackId")
                if (callbackIdTmp.isNullOrBlank()) {
                    return
                }
                callbackIdTmp
            } else {
                return
            }
        } else {
            return
        }

        FLog.d(TAG, "checkInjectHtmlRecords injectHtmlCallbacks: $injectHtmlRecords")
        // Example: {"callbackId":"<uuid>"} matching a record marks its scripts loaded, passes the
        // id to its callback and removes the record. An unknown id does nothing.
        val serviceInjectPackageJsRecord = injectHtmlRecords[callbackId]
        FLog.d(TAG, "checkInjectHtmlRecords serviceInjectPackageJsRecord: $serviceInjectPackageJsRecord")
        if (serviceInjectPackageJsRecord == null) return

        // 标识localJs加载完成
        packageManager.markPackageJssLoaded(serviceInjectPackageJsRecord.packageJss)

        serviceInjectPackageJsRecord.valueCallback.onReceiveValue(callbackId)
        injectHtmlRecords.remove(callbackId)
    }

    override fun onDestroy() {
        // Only the view is destroyed. The record maps keep whatever entries they hold.
        mServiceWebView.destroy()
    }

    override fun injectStartParams(startParams: FinAppInfo.StartParams?) {
        val startParamJson = buildPageParams(startParams)
        // A null from buildPageParams becomes an empty object, so _launchOption is always set.
        evaluateJs("javascript:window._launchOption=${startParamJson ?: "{}"}")
    }

    private fun onServiceStart(pathToServiceHtml: String) {
        val content = """
            <!DOCTYPE html>
            <html>
            <head>
              <meta name="content-type" content="text/html; charset=utf-8">
              <meta http-equiv="Content-Type" content="text/html; charset=utf-8" />
              <script charset="utf-8" src="../script/service.js" type="text/javascript"></script>
            </head>
            <body>
            </body>
            </html>
        """.trimIndent()
        // Replaces any existing content at this path.
        File(pathToServiceHtml).writeText(content)
    }

    override fun evaluateJsWithCallback(js: String?, valueCallback: ValueCallback<String>?) {
        // The base implementation runs first, then the script runs in the service view.
        super.evaluateJsWithCallback(js, valueCallback)
        mServiceWebView.evaluateJavascript(js, valueCallback)
    }

    override fun loadPackageJs(packages: List<Package>, callback: ValueCallback<String>) {
        val storeDir = packageManager.getStoreDir()
        val storePath = FileOps.getFileUrl(storeDir)

        // Each package's descriptor file in the store directory supplies a "links" array of script
        // names. A missing file, bad JSON or absent array yields an empty list for that package.
        // Example: [p1 links [x.js], p2 unreadable] flattens to [x.js].
        val appPackageInfos = packages.map { pkg ->
            try {
                val name = PackageLoader.packageFileName(pkg)
                val packageInfoContent = File("$storeDir/$name").readText()
                val jsonObject = JSONObject(packageInfoContent)

                val links = toList<String>(jsonObject.optJSONArray("links"))
                FLog.d(TAG, "loadPackageJs links : $links")
                links ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }

        val allPackageJss = appPackageInfos.flatten()
        FLog.d(TAG, "loadPackageJs allPackageJss: $allPackageJss")
        // With no scripts at all, the caller is completed right away with null.
        if (allPackageJss.isEmpty()) {
            FLog.d(TAG, "loadPackageJs allPackageJss is empty")
            callback.onReceiveValue(null)
            return
        }

        // 过滤掉已经加载过了的js
        val packageJss = mutableListOf<String>()
        for (packageJs in allPackageJss) {
            if (!packageManager.isPackageJsInjected(packageJs)) {
                packageJss.add(packageJs)
            }
        }
        Log.d(TAG, "loadPackageJs packageJss: $packageJss")

        // Everything is already injected. If all of it is loaded, complete now; otherwise wait in
        // the pending map until another request's completion loads them.
        if (packageJss.isEmpty()) {
            FLog.d(TAG, "loadPackageJs packageJss is empty")
            if (packageManager.isPackageJssLoaded(allPackageJss)) {
                FLog.d(TAG, "loadPackageJs all packages js is load completed")
                callback.onReceiveValue(null)
            } else {
                createPendingInjectPackageJsRecord(allPackageJss, callback)
            }
            return
        } else {
            // Marking the scripts injected before evaluating makes overlapping calls treat them as
            // in flight, so they wait instead of injecting duplicates.
            packageManager.markPackageJssInjected(packageJss)
        }

        // Each tag ends with a newline and the separator adds another, so tags are separated by
        // blank lines.
        val content = packageJss.joinToString(separator = "\n") { packageJs ->
            "<script charset=\"utf-8\" src=\"$storePath/$packageJs\" type=\"text/javascript\"></script>\n"
        }
        FLog.d(TAG, "loadPackageJs content: $content")
        val paramsObject = JSONObject().put("content", content)
        val js =
            "javascript:window.injectHtml(document.head, ${m.c(paramsObject)}, \"${createInjectHtmlRecord(packageJss, callback)}\")"
        injectPackagesJs(packageJss, js, callback)
    }

    override fun evaluateJs(js: String, isRunOnUiThread: Boolean) {
        super.evaluateJs(js, isRunOnUiThread)
        // The base implementation runs first, then the script is loaded into the service view.
        mServiceWebView.loadJavaScript(js)
    }

    override fun setBackgroundColorValue(color: Int) {
        mServiceWebView.setBackgroundColor(color)
    }

    companion object {
        private const val TAG = "WebViewEngine"
    }

}
