/*
 * Bridges canvas requests from an applet page to native drawing: synchronous calls return a JSON
 * string at once, and asynchronous ones report through an ICallback. Each request names a canvas
 * by id, which withCanvas resolves first against offscreen canvases created here and then against
 * a CanvasView tagged with that id on the current page. Snapshots, pixel writes and page script
 * calls are posted to the main thread, and the synchronous caller waits for them through a
 * FutureTask or a CountDownLatch. The async entry point first offers each request to an optional
 * Debugger that can record or replay draw actions; when the Debugger takes a request, normal
 * handling is skipped.
 */
package com.syvonix.lib.applet.api.canvas

import android.app.Activity
import android.util.Base64
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.webkit.ValueCallback

import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.FileUtils
import com.syvonix.lib.applet.file.defaultIfNaN
import com.syvonix.lib.applet.file.hasNonNullValueKeys
import com.syvonix.lib.applet.common.ext.orElse
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.canvas.CanvasContext
import com.syvonix.lib.applet.canvas.CanvasHost
import com.syvonix.lib.applet.canvas.draw.Canvas2DContext
import com.syvonix.lib.applet.canvas.draw.CanvasView
import com.syvonix.lib.applet.canvas.offscreen.OffScreenCanvas
import com.syvonix.lib.applet.utils.MainThreadHandler
import com.syvonix.xlog.FLog

import java.io.File
import java.text.DecimalFormat
import java.util.LinkedList
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONObject

/**
 * Extends SyncApi so that one instance serves both invoke overloads below, sharing the canvases
 * map and the overlay view between them.
 */
internal class CanvasModule(private val activity: FinAppHomeActivity, val apiListener: ApiListener) :
    SyncApi(activity) {

    /**
     * The async invoke reads this through ?., so a null value sends every request straight to
     * normal handling.
     */
    private val debugger: Debugger? by lazy { null }

    /**
     * Offscreen canvases keyed by canvasId. Storing a canvas under an existing id replaces the
     * earlier entry.
     */
    private val canvases = HashMap<String, OffScreenCanvas>()
    /**
     * A single overlay view shared by every offscreen canvas. It is attached to the window's decor
     * view when an offscreen canvas is created and it has no parent yet.
     */
    private val overlayView: ImageView = ImageView(activity).apply {
        setBackgroundColor(0x66FF0000)
    }

    /**
     * Resolves the canvas through withCanvas and casts its context to C without a check. A missing
     * canvas returns null and l is not run.
     */
    private inline fun <C : CanvasContext, T> withCanvasContext(canvasId: String, l: (C) -> T): T? {
        @Suppress("UNCHECKED_CAST")
        return withCanvas(canvasId) { canvas: CanvasHost -> l(canvas.canvasContext as C) }
    }

    // Looks up an offscreen canvas first, then a canvas view tagged with the id on the current page.
    private inline fun <T> withCanvas(canvasId: String, l: (CanvasHost) -> T): T? {
        // Offscreen canvases are checked first, so they win over a page view that carries the same
        // tag.
        val tempCanvas = canvases[canvasId]
        if (tempCanvas != null) {
            return l(tempCanvas)
        }
        // Returns null when there is no current page or page core, so callers see the same null as
        // for an unknown id.
        val viewTree = (context as FinAppHomeActivity).finAppletContainer.currentPage ?: return null
        val core = viewTree.currentPageCore ?: return null
        return (core.findViewWithTag<CanvasView>(canvasId))?.let(l)
    }

    /**
     * Hands the action list to the 2D context on the calling thread, passing reserve unchanged. An
     * unknown canvasId does nothing.
     */
    private fun drawActions(canvasId: String, actions: JSONArray, reserve: Boolean) {
        withCanvasContext<Canvas2DContext, Unit>(canvasId) { canvasCtx ->
            canvasCtx.setActions(actions, reserve)
        }
    }

    /**
     * drawCanvasSync and canvasMethod are answered by the synchronous invoke; drawCanvas and
     * invokeCanvasApi are answered by the asynchronous one.
     */
    override fun apis(): Array<String> {
        return arrayOf("drawCanvas", "drawCanvasSync", "invokeCanvasApi", "canvasMethod")
    }

    /**
     * Synchronous path: returns a reply string to the caller, or null for events and methods it
     * does not handle.
     */
    override fun invoke(event: String?, params: JSONObject?): String? {
        val event: String = event ?: return null
        when (event) {
            "drawCanvasSync" -> {
                val canvasId = params?.getString("canvasId") ?: return null
                val thread = Thread.currentThread()
                FinAppTrace.d(TAG, "invoke(sync thread=${thread.name}) event=$event")
                val method = params.getString("method") ?: ""
                // data must be present, since org.json's getJSONObject throws when the key is
                // missing.
                val dataJson = params.getJSONObject("data")
                FinAppTrace.d(TAG, "method=$method canvasId=$canvasId")
                when (method) {
                    "measureText" -> {
                        val text =
                            dataJson.getString("text")
                        // If the canvas is not found, width is null. JSONObject.put with a null
                        // value removes the key, so the reply then carries only method.
                        val width =
                            withCanvasContext<Canvas2DContext, Float>(canvasId) { it.measureText(text) }
                        return apiOk(event).apply {
                            put("data", JSONObject().apply {
                                put("method", method)
                                put("width", width)
                            })
                        }.toString()
                    }
                    "getImageData" -> {
                        // x and y default to 0. Width and height are checked with
                        // hasNonNullValueKeys before getInt reads them; when that check fails, the
                        // reply is the failure at the end of this branch.
                        val x = dataJson.optInt("x", 0)
                        val y = dataJson.optInt("y", 0)
                        if (dataJson.hasNonNullValueKeys("width", "height")) {
                            val w = dataJson.getInt("width")
                            val h = dataJson.getInt("height")
                            // The snapshot is taken on the main thread. The task is posted there,
                            // and task.get() blocks this caller until it has run; the pixels are
                            // then Base64-encoded without line breaks for the reply.
                            val task = FutureTask(Callable {
                                return@Callable withCanvasContext<Canvas2DContext, Canvas2DContext.ImageData>(canvasId) { canvasCtx: Canvas2DContext ->
                                    canvasCtx.getSnapshot(
                                        x,
                                        y,
                                        w,
                                        h
                                    )
                                }!!
                            })
                            MainThreadHandler.getHandler().post(task)
                            val imgData: Canvas2DContext.ImageData = task.get()
                            val base64 =
                                Base64.encodeToString(imgData.bytes, Base64.NO_WRAP)
                            return apiOk(event).apply {
                                put("data", JSONObject().apply {
                                    put("data", base64)
                                    // Width and height in the reply come from the returned
                                    // ImageData rather than from the request.
                                    put("width", imgData.width)
                                    put("height", imgData.height)
                                })
                            }.toString()
                        }
                        return apiFailString(event, "$method - No width or height")
                    }
                    "putImageData" -> {
                        val imgData = dataJson.getJSONObject("imgData")
                        val width = imgData.getInt("width")
                        val height = imgData.getInt("height")
                        val base64 = imgData.getString("data")
                        // x and y are read with getDouble, so they are required here, unlike the
                        // dirty values, which fall back through optInt.
                        val x =
                            dataJson.getDouble("x").defaultIfNaN(0.0).toFloat()
                        val y =
                            dataJson.getDouble("y").defaultIfNaN(0.0).toFloat()
                        val dirtyX = dataJson.optInt("dirtyX", 0)
                        val dirtyY = dataJson.optInt("dirtyY", 0)
                        // Dirty defaults cover the rest of the image from the dirty origin. For a
                        // 100x80 image with dirtyX 10 and no dirtyWidth, dirtyWidth is 100 - 10 =
                        // 90; with no dirty keys at all, the rectangle spans the full 100x80.
                        val dirtyWidth = dataJson.optInt("dirtyWidth", width - dirtyX)
                        val dirtyHeight = dataJson.optInt("dirtyHeight", height - dirtyY)
                        // Pixels are decoded on this thread, so malformed Base64 throws before
                        // anything is posted. The drawing runs later on the main thread, and the
                        // ok reply below is returned without waiting for it.
                        val bytes = Base64.decode(base64, Base64.NO_WRAP)
                        MainThreadHandler.getHandler().post {
                            withCanvasContext<Canvas2DContext, Unit>(canvasId) { canvasCtx ->
                                canvasCtx.drawImageData(
                                    bytes,
                                    width,
                                    height,
                                    x,
                                    y,
                                    dirtyX,
                                    dirtyY,
                                    dirtyWidth,
                                    dirtyHeight
                                )
                            }
                        }
                        return apiOk(event).toString()
                    }
                    else -> return null
                }
            }
            "canvasMethod" -> return handleCanvasMethod(params)
            else -> return null
        }
    }

    /**
     * Forwards params to the page's script as a custom_event_canvasMethod event and waits for the
     * script's return value. The script is loaded from the main thread; its callback stores the
     * reply in result and releases the latch. Without a web view, the failure reply is returned at
     * once.
     */
    private fun handleCanvasMethod(params: JSONObject?): String? {
        val pageCore = (activity.finAppletContainer.currentPage)?.currentPageCore
        val webView = pageCore?.pageWebView ?: return apiFail("canvasMethod").toString()
        var result: String? = null
        val latch = CountDownLatch(1)
        MainThreadHandler.getHandler().post {
            // params is serialized with toString and inserted as the second argument of
            // subscribeHandler, so the page receives it as an object literal. A null params
            // becomes the literal null.
            val js = String.format(
                "javascript:FinChatJSBridge.subscribeHandler('%s',%s)",
                "custom_event_canvasMethod",
                params.toString()
            )
            webView.loadJavaScript(js, ValueCallback { value ->
                run {
                    var jsData: JSONObject? = null
                    try {
                        // A null or non-JSON value from the page leaves jsData null. put with a
                        // null value then leaves data out of the reply, which still reports
                        // success.
                        jsData = JSONObject(value ?: "")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    result = apiOk("canvasMethod").put("data", jsData).toString()
                    latch.countDown()
                }
            })

        }
        latch.await(2000, TimeUnit.MILLISECONDS) // waits at most two seconds for the page to answer
        FLog.d(TAG, "notifyPageCanvasMethod result: $result")
        // When the wait ends before the callback runs, result is still null and a failure reply is
        // returned.
        return result ?: apiFail("canvasMethod").toString()
    }

    /**
     * Asynchronous path: results go to callback, which may be null. An unknown event or a null
     * params returns without calling it.
     */
    override fun invoke(event: String?, params: JSONObject?, callback: ICallback?) {
        FinAppTrace.d(TAG, "invoke(async) event=$event params=$params")

        // A true return means the Debugger took over the request, so normal drawing and callbacks
        // are skipped here.
        if (debugger?.recordAction(event, params, callback) == true) {
            return
        }

        when (event ?: return) {
            "invokeCanvasApi" -> {
                val args = params ?: return
                // Method names not listed below fall through the when without any callback.
                val method = args.getString("method")
                if (method != null) {
                    when (method) {
                        "createOffscreenCanvas" -> {
                            // optInt gives 0 for an absent width or height, and optString gives an
                            // empty id, so a request without these keys still creates and stores a
                            // canvas.
                            val width = args.optInt("width")
                            val height = args.optInt("height")
                            val canvasId =
                                args.optString("canvasId")
                            canvases[canvasId] = OffScreenCanvas(canvasId, context, width, height)
                            // The shared overlay view is added only while it has no parent; adding
                            // a view that already has a parent throws an IllegalStateException in
                            // Android.
                            val rootView = (context as Activity).window.decorView as FrameLayout
                            if (overlayView.parent == null) {
                                rootView.addView(
                                    overlayView,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }
                        }
                        "canvasToTempFilePath" -> {
                            val canvasId = args.getString("canvasId")
                            withCanvasContext<Canvas2DContext, Unit>(canvasId) { canvasCtx ->
                                val tempFilePath =
                                    File(apiListener.appConfig.getMiniAppTempPathWithUserId(canvasCtx.context))
                                val x = args.optDouble("x").defaultIfNaN(0.0).toFloat()
                                val y = args.optDouble("y").defaultIfNaN(0.0).toFloat()
                                // An absent width or height becomes the remaining extent from the
                                // origin, since optDouble yields NaN for a missing key and
                                // defaultIfNaN receives the fallback. On a 300x150 canvas with x
                                // 20 and y 10, that gives 280 and 140.
                                val width =
                                    args.optDouble("width").defaultIfNaN(
                                        canvasCtx.canvasHost.getWidth() - x
                                    ).toFloat()
                                val height =
                                    args.optDouble("height").defaultIfNaN(
                                        canvasCtx.canvasHost.getHeight() - y
                                    ).toFloat()
                                // A missing destWidth or destHeight becomes -1 after rounding.
                                // fileType defaults to png and quality to 1.0.
                                val destWidth =
                                    args.optDouble("destWidth").defaultIfNaN(-1).roundToInt()
                                val destHeight =
                                    args.optDouble("destHeight").defaultIfNaN(-1).roundToInt()
                                val fileType =
                                    args.optString("fileType", "png")
                                val quality = args.optDouble("quality", 1.0).toFloat()
                                canvasCtx.exportToFile(tempFilePath, x, y, width, height, destWidth, destHeight, fileType, quality, {
                                    if (callback != null) {
                                        val ret = apiOk(event)
                                        // Only the file name follows the scheme, not its full
                                        // path.
                                        ret.put("tempFilePath", "finfile://${it.name}")
                                        callback.onSuccess(ret)
                                    }
                                }, { error ->
                                    if (callback != null) {
                                        // When the error has no message, the class name of the
                                        // error is reported instead.
                                        callback.onFail(apiFail(event!!, error.message.orElse {
                                            "Unknown error(${error::class.java.name})"
                                        }))
                                    }
                                })
                            }
                        }
                    }
                }
            }
            "drawCanvas" -> {
                val args = params ?: return
                // reserve defaults to false and is passed through drawActions to setActions.
                val canvasId = args.getString("canvasId")
                if (canvasId != null) {
                    val actions = args.getJSONArray("actions")
                    if (actions != null) {
                        drawActions(canvasId, actions, args.optBoolean("reserve", false))
                        // Success is reported after drawActions returns.
                        callback?.onSuccess(apiOk(event))
                    }
                }
            }
        }
    }

    /**
     * Records or replays drawCanvas traffic. In mode 1, each request's params are written to a
     * numbered JSON file under the external cache directory. In mode 0, drawCanvas is answered at
     * once and a background thread starts that replays queued actions onto the canvas. It acts
     * only while both enabled and recording are true.
     */
    private class Debugger(
        val canvasModule: CanvasModule,
        private val enabled: Boolean,
        private val cacheDirName: String,
        private val mode: Int
    ) {

        private var recording = false

        /**
         * Action objects the flush thread replays, each holding an actions array and an optional
         * reserve flag.
         */
        private val pendingActions = LinkedList<JSONObject>()

        /**
         * Increases by one for each written file, so each request gets its own file name in write
         * order.
         */
        private var fileIndex = 0

        private val indexFormat = DecimalFormat()

        @Volatile
        private var flushing = false

        /**
         * Returns false when inactive, letting normal handling proceed. While active, it returns
         * true for every event, so the module skips its own handling of all of them.
         */
        fun recordAction(event: String?, params: JSONObject?, callback: ICallback?): Boolean {
            if (!isActive()) {
                return false
            }
            when (mode) {
                1 -> {
                    writeActionFile(params!!)
                }
                0 -> {
                    when (event) {
                        "drawCanvas" -> {
                            // A missing canvasId ends the call while still reporting the request
                            // as handled.
                            val canvasId = params!!.getString("canvasId") ?: return true
                            startFlush(canvasId)
                            callback?.onSuccess(apiOk(event))
                        }
                    }
                }
            }
            return true
        }

        private fun isActive(): Boolean {
            return enabled && recording
        }

        private fun startFlush(canvasId: String) {
            if (!isActive()) {
                return
            }
            // Only one flush thread runs at a time; a drawCanvas that arrives during a flush is
            // answered but starts no new replay.
            if (flushing) {
                return
            }
            Thread(RecordFlushTask(canvasId)).start()
            flushing = true
        }

        private fun writeActionFile(param: JSONObject) {
            val cacheDir = canvasModule.context.externalCacheDir
            // Files are named by fileIndex formatted through DecimalFormat inside the cacheDirName
            // subfolder. The parent directories are created before writing.
            val actionFile = File(cacheDir, "$cacheDirName${File.separator}${indexFormat.format(fileIndex++)}.json")
            FileUtils.createDirectoryIfAbsent(actionFile.parentFile)
            actionFile.writeText(param.toString())
        }

        private inner class RecordFlushTask(private val canvasId: String) : Runnable {

            override fun run() {
                // Waits one second before the first replay and one second between replays. Each
                // replay is posted to the main thread rather than drawn on this background thread.
                Thread.sleep(1000L)
                for (actionFile in pendingActions) {
                    MainThreadHandler.getHandler().post(ActionReplayTask(actionFile))
                    Thread.sleep(1000L)
                }
                // Clearing the flag lets the next drawCanvas start a new flush.
                flushing = false
            }

            private inner class ActionReplayTask(private val json: JSONObject) : Runnable {

                /**
                 * Draws the stored actions onto the flush's canvasId, using the stored reserve
                 * flag, or false when it is absent.
                 */
                override fun run() {
                    val actions = json.getJSONArray("actions")
                    val reserve = json.optBoolean("reserve", false)
                    canvasModule.drawActions(canvasId, actions, reserve)
                }

            }

        }

    }

    companion object {
        private const val TAG = "CanvasModule"
    }
}
