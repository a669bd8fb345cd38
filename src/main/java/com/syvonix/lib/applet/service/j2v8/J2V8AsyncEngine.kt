/*
 * Runs applet scripts on a separate V8Executor thread, so that callers only queue messages instead
 * of running scripts themselves. The executor's runtime calls MessageHandler for each posted
 * message: "add" stores a value on the engine's v8() runtime, and "executeScript" runs a script
 * there. When a caller gives a ValueCallback, the callback is stored under a string id that
 * travels with the script, and the result comes back through UiHandler, which removes the callback
 * and calls it. Calls made before initialize sets ready are retried on the handler, and onDestroy
 * stops the executor and drops any pending callbacks and retries.
 */
package com.syvonix.lib.applet.service.j2v8

import android.os.Handler
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.annotation.Keep
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.utils.V8Executor
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.engine.AppService

/**
 * Desc: 开启独立线程运行小程序，减少 UI 线程队列耗时
 *
 */
class J2V8AsyncEngine(appService: AppService) : J2V8Engine(appService) {

    /**
     * Pending result callbacks, keyed by the id sent with their script, and removed when UiHandler
     * delivers the result.
     */
    private lateinit var postMessageCallbacks: MutableMap<String?, ValueCallback<String>>
    private lateinit var v8Executor: V8Executor
    private lateinit var handler: UiHandler
    /**
     * This is set only after the executor has started, so queued scripts never reach an executor
     * that is not running.
     */
    private var ready = false

    override fun initialize() {
        super.initialize()
        postMessageCallbacks = mutableMapOf()
        // The no-argument Handler binds to the looper of the thread that calls initialize, and
        // callbacks run on that thread.
        handler = UiHandler(this)
        WebView(activity())
            .settings
            .userAgentString
        // The long-running executor keeps its thread waiting for posted messages, and setup
        // registers MessageHandler under the name that the executor sends messages to.
        val executor = object : V8Executor(null, true, "messageHandler") {
            override fun setup(runtime: V8) {
                runtime.registerJavaMethod(
                    MessageHandler(this@J2V8AsyncEngine), "messageHandler", "messageHandler",
                    arrayOf<Class<*>>(V8Array::class.java)
                )
            }
        }
        v8Executor = executor
        executor.start()
        ready = true
    }

    override fun setLaunchOptions(params: FinAppInfo.StartParams?) {
        // A null launch option is sent as "{}", so "add" always receives a string value.
        val options = launchOptions(params)
        v8Executor.postMessage(
            "add", "_launchOption",
            options.takeIf { it != null }?.toString() ?: "{}"
        )
    }

    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        if (script == null || script.isBlank()) {
            callback?.onReceiveValue(null)
            return
        }
        fun sendScript() {
            try {
                if (callback == null) {
                    v8Executor.postMessage("executeScript", script)
                } else {
                    // The id is the callback's hash code, so posting the same callback instance
                    // again reuses one map entry.
                    val callbackId = callback.hashCode().toString()
                    postMessageCallbacks[callbackId] = callback
                    v8Executor.postMessage("executeScript", script, callbackId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Retry every 20 ms until the runtime is ready
        fun waitAndSend() {
            if (ready) sendScript() else handler.postDelayed({ waitAndSend() }, 20)
        }
        waitAndSend()
    }

    /**
     * Blank scripts are posted anyway; messageHandler drops them before they run.
     */
    override fun evaluateScript(js: String, lineNumber: Boolean) {
        fun sendScript() {
            try {
                v8Executor.postMessage("executeScript", js)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun waitAndSend() {
            if (ready) sendScript() else handler.postDelayed({ waitAndSend() }, 20)
        }
        waitAndSend()
    }

    override fun onDestroy() {
        super.onDestroy()
        v8Executor.forceTermination()
        postMessageCallbacks.clear()
        // This drops any pending ready retries and any results that have not been delivered yet.
        handler.removeCallbacksAndMessages(null)
        ready = false
    }

    @Keep
    class MessageHandler(private val engine: J2V8AsyncEngine) {

        @Keep
        fun messageHandler(v8Array: V8Array) {
            val length = v8Array.length()
            val first = v8Array[0]
            FinAppTrace.d("J2V8AsyncEngine", "messageHandler $v8Array, $length, $first")
            // Element 0 is the command name; any other command is ignored.
            when (first) {
                "add" -> {
                    // A message needs a command, a key and a value, for example ["add",
                    // "_launchOption", "{}"].
                    if (length < 3) return
                    val key = v8Array[1]?.toString() ?: return
                    // Values of other types are silently skipped.
                    when (val value = v8Array[2]) {
                        is V8Object -> v8.add(key, value)
                        is String -> v8.add(key, value)
                        is Int -> v8.add(key, value)
                        is Double -> v8.add(key, value)
                        is Boolean -> v8.add(key, value)
                    }
                }
                "executeScript" -> {
                    if (length < 2) return
                    val script = v8Array[1]?.toString()
                    if (script == null || script.isBlank()) return
                    val result = v8.executeScript(script)
                    // A third element is present only when evaluateJavascript stored a callback.
                    if (length > 2) {
                        val callbackId = v8Array[2]?.toString()
                        if (callbackId == null || callbackId.isBlank()) return
                        val m = mapOf("valueCallbackId" to callbackId, "result" to result?.toString())
                        // The result is handed to UiHandler as message 1, so the callback runs on
                        // the handler's thread.
                        handler.obtainMessage(1, m).sendToTarget()
                    }
                }
            }
        }

        private val handler: UiHandler
            get() = engine.handler

        private val v8: V8
            get() = engine.v8()
    }

    private class UiHandler(private val engine: J2V8AsyncEngine) : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Anything that is not a map is ignored.
                    val data = msg.obj as? Map<String, String?> ?: return
                    val valueCallbackId = data["valueCallbackId"]
                    // An unknown id or an id already used returns without calling anything.
                    val callback = engine.postMessageCallbacks.remove(valueCallbackId) ?: return
                    callback.onReceiveValue(data["result"])
                }
            }
        }
    }
}
