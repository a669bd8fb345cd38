/*
 * Places, moves and removes CanvasView children inside a container layout, each driven by a JSON
 * string that Gson parses into CanvasParams. Each view is tagged with its canvasId, and that tag
 * is how removal and update find it again. Position values are converted from dp into the pixel
 * size and margins. The caller is told through PageCore's callback handler only on success; a null
 * or unparsable param, or an unknown id, returns with no callback. setPageCore must run first,
 * since the field is lateinit.
 */
package com.syvonix.lib.applet.canvas

import android.content.Context
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.model.CanvasParams
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.canvas.draw.CanvasView
import com.syvonix.lib.applet.widget.ContainerLayout
import com.google.gson.Gson

class CanvasLayout(context: Context) : ContainerLayout(context) {

    private lateinit var pageCore: PageCore

    private val gson = Gson()

    fun setPageCore(pageCore: PageCore) {
        this.pageCore = pageCore
    }

    /**
     * Inserting the same canvasId twice adds a second view, and the tag lookups then return only
     * one of them.
     */
    fun insertCanvas(param: String?, invoke: String?) {
        if (param == null) return
        // A parse error is printed and swallowed, and no callback is sent.
        val canvasParams = try {
            gson.fromJson(param, CanvasParams::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        val position = canvasParams.position
        val canvasView = CanvasView(context)
        canvasView.tag = canvasParams.canvasId
        val layoutParams = FrameLayout.LayoutParams(
                position.width?.dp2pixels(context).orZero().toInt(),
                position.height?.dp2pixels(context).orZero().toInt()
        )
        layoutParams.leftMargin = position.left?.dp2pixels(context).orZero().toInt()
        layoutParams.topMargin = position.top?.dp2pixels(context).orZero().toInt()
        addView(canvasView, layoutParams)
        pageCore.invokeCallbackHandler(invoke, apiOkString("insertCanvas"))
    }

    fun removeCanvas(param: String?, invoke: String?) {
        if (param == null) return
        val canvasParams = try {
            gson.fromJson(param, CanvasParams::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        // An unknown id ends the call silently.
        val canvasView = findViewWithTag<CanvasView>(canvasParams.canvasId) ?: return
        // The canvas releases its resources before its view leaves the layout.
        canvasView.canvasContext.releaseResources()
        removeView(canvasView)
        pageCore.invokeCallbackHandler(invoke, apiOkString("removeCanvas"))
    }

    fun updateCanvas(param: String?, invoke: String?) {
        if (param == null) return
        val canvasParams = try {
            gson.fromJson(param, CanvasParams::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        val canvasView = findViewWithTag<CanvasView>(canvasParams.canvasId) ?: return
        val position = canvasParams.position
        // Edits the existing params in place; requestLayout makes the new size and margins take
        // effect.
        val layoutParams = canvasView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = position.width?.dp2pixels(context).orZero().toInt()
        layoutParams.height = position.height?.dp2pixels(context).orZero().toInt()
        layoutParams.leftMargin = position.left?.dp2pixels(context).orZero().toInt()
        layoutParams.topMargin = position.top?.dp2pixels(context).orZero().toInt()
        canvasView.requestLayout()
        pageCore.invokeCallbackHandler(invoke, apiOkString("updateCanvas"))
    }

}
