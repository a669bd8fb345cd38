/*
 * Installs itself as the process-wide default uncaught-exception handler the first time the object
 * is touched, which the empty init() exists to force. Each uncaught throwable is checked for a
 * stack frame from the applet package; matching ones have their full printed trace recorded
 * through the event recorder. The throwable is then passed to whichever handler was installed
 * before, or only logged if there was none.
 */
package com.syvonix.lib.applet.crash

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.modules.common.getEventRecorder

import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer

/**
 * 捕获并上报小程序如下类型的崩溃
 * 崩溃堆栈中包含关键字 com.syvonix.lib.applet 的崩溃
 */
internal object CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Must stay above the init block: property initializers and init blocks run in declaration
     * order, so this captures the earlier handler before this object replaces it. If reordered, it
     * would capture this object and uncaughtException would call itself.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
        FinAppTrace.d("ExceptionHandler", "init")
    }

    private fun stackTraceToString(throwable: Throwable): String {
        val stringWriter: Writer = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        throwable.printStackTrace(printWriter)
        printWriter.close()
        return stringWriter.toString()
    }

    private fun handleException(throwable: Throwable) {
        FinAppTrace.d("ExceptionHandler", "handleException")
        val stackTraceElements = throwable.stackTrace
        if (stackTraceElements.isEmpty()) {
            FinAppTrace.d("ExceptionHandler", "handleException stackTraceElements is empty")
            return
        }
        // Only the outermost throwable's frames are scanned; its causes are not inspected.
        val firstAppletElement = stackTraceElements.firstOrNull {
            it.className?.startsWith("com.syvonix.lib.applet") == true
        }
        if (firstAppletElement == null) {
            FinAppTrace.d("ExceptionHandler", "handleException firstAppletElement is null")
            return
        }
        val stacktrace = stackTraceToString(throwable)
        FinAppTrace.d("ExceptionHandler", "handleException $stacktrace")
        getEventRecorder().record(
            "",
            "",
            0,
            false,
            "",
            "",
            "",
            stacktrace,
            System.currentTimeMillis()
        )
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        handleException(e)
        if (defaultHandler == null) {
            FinAppTrace.e("ExceptionHandler", stackTraceToString(e))
        } else {
            defaultHandler.uncaughtException(t, e)
        }
    }

    /**
     * 主动加载该类，以触发其静态变量和静态代码块的执行
     */
    fun init() {
    }

}
