/*
 * Manages native Android views laid over a page, each keyed by a nativeViewId string taken from
 * JSON parameters. Every entry point parses its JSON with Gson, looks the id up in two parallel
 * maps (the positioned container in nativeLayout, and the INativeView that drives it) and forwards
 * a lifecycle step: create, update, task or destroy. The code treats the container's first child
 * as the native view. showNativeView must register an id before the other methods can act on it;
 * unknown ids end the call silently. Replies go through pageCore.invokeCallbackHandler with the
 * caller's callbackId, and view events are published to the web view.
 */
package com.syvonix.lib.applet.nativeview

import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.DensityUtil2
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.interfaces.INativeView
import com.syvonix.lib.applet.livepusher.CameraNativeView
import com.syvonix.lib.applet.livepusher.LivePlayerNativeView
import com.syvonix.lib.applet.livepusher.LivePusherNativeView
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.model.HideNativeViewParams
import com.syvonix.lib.applet.model.InvokeNativeViewTaskParams
import com.syvonix.lib.applet.model.NativeViewEvent
import com.syvonix.lib.applet.model.ShowNativeViewParams
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.widget.NativeViewContainer
import com.google.gson.JsonObject
import org.json.JSONObject

class NativeViewManager(
    private val activity: FinAppHomeActivity,
    private val pageCore: PageCore,
    private val nativeLayout: FrameLayout
) {

    /**
     * Containers keyed by nativeViewId; their FrameLayout.LayoutParams hold the size and margins
     * in pixels.
     */
    private val viewContainers = mutableMapOf<String, NativeViewContainer>()
    /**
     * INativeView instances keyed by the same id; a container whose type resolved to no class has
     * no entry here.
     */
    private val nativeViews = mutableMapOf<String, INativeView>()
    // 内置类型
    private val viewClassNames = mapOf(
            "live-player" to LivePlayerNativeView::class.java.name,
            "live-pusher" to LivePusherNativeView::class.java.name,
            "camera" to CameraNativeView::class.java.name
    )

    /**
     * Callback-interface variant: results reach the ICallback through NativeViewCallbackAdapter,
     * but a parse failure or any lookup miss returns without calling it at all.
     */
    fun invokeNativeViewTask(params: String, callback: ICallback) {
        FinAppTrace.d("NativeView", "invokeNativeViewTask $params")

        val invokeParams = try {
            getGSon().fromJson(params, InvokeNativeViewTaskParams::class.java)
        } catch (e: Exception) {
            return
        }

        val container = viewContainers[invokeParams.nativeViewId] ?: return
        val nativeView = nativeViews[invokeParams.nativeViewId] ?: return
        // A container created for an unknown type has no child, so the task is dropped here.
        val nativeChildView = container.getChildAt(0) ?: return

        nativeView.onInvokeNativeViewTask(activity, invokeParams, nativeChildView, NativeViewCallbackAdapter(callback))
    }

    /**
     * onDestroyView runs while the child is still attached, before the map entries and the
     * container are removed; the reply echoes the id, and an unknown id gets no reply.
     */
    fun hideNativeView(paramsJson: String?, callbackId: String?) {
        FinAppTrace.d("NativeView", "hideNativeView $paramsJson, $callbackId")

        val params = try {
            getGSon().fromJson(paramsJson, HideNativeViewParams::class.java)
        } catch (e: Exception) {
            return
        }

        val viewContainer = viewContainers[params.nativeViewId] ?: return

        val nativeView = nativeViews[params.nativeViewId]
        if (nativeView != null) {
            val nativeChildView = viewContainer.getChildAt(0)
            if (nativeChildView != null) {
                nativeView.onDestroyView(activity, params.nativeViewId, nativeChildView)
            }
            nativeViews.remove(params.nativeViewId)
        }
        // The container is removed even when no native view was registered for it.
        viewContainers.remove(params.nativeViewId)
        nativeLayout.removeView(viewContainer)

        val result = JsonObject()
        result.addProperty("nativeViewId", params.nativeViewId)
        pageCore.invokeCallbackHandler(callbackId, result.toString())
    }

    /**
     * Same lookup chain as invokeNativeViewTask, but the reply goes through callbackId with an
     * errMsg added.
     */
    fun invokeNativeViewTaskWithReply(paramsJson: String?, callbackId: String?) {
        FinAppTrace.d("NativeView", "invokeNativeViewTask $paramsJson, $callbackId")

        val params = try {
            getGSon().fromJson(paramsJson, InvokeNativeViewTaskParams::class.java)
        } catch (e: Exception) {
            return
        }

        val viewContainer = viewContainers[params.nativeViewId] ?: return

        val nativeView = nativeViews[params.nativeViewId] ?: return

        val nativeChildView = viewContainer.getChildAt(0) ?: return
        nativeView.onInvokeNativeViewTask(activity, params, nativeChildView, object : INativeView.ICallback {
            override fun onFail(data: Map<String, Any>) {
                pageCore.invokeCallbackHandler(
                        callbackId,
                        getGSon().toJson(data.toMutableMap().apply {
                            this["errMsg"] = "invokeNativeViewTask:fail"
                        })
                )
            }

            override fun onSuccess(data: Map<String, Any>) {
                pageCore.invokeCallbackHandler(
                        callbackId,
                        getGSon().toJson(data.toMutableMap().apply {
                            this["errMsg"] = "invokeNativeViewTask:ok"
                        })
                )
            }
        })
    }

    /**
     * Builds a container sized and placed from style, fills it with the view created for the type,
     * then registers the container and replies with the id.
     */
    fun showNativeView(paramsJson: String?, callbackId: String?) {
        FinAppTrace.d("NativeView", "showNativeView $paramsJson, $callbackId")

        val params = try {
            getGSon().fromJson(paramsJson, ShowNativeViewParams::class.java)
        } catch (e: Exception) {
            return
        }

        // Width and height are required and produce a fail reply; top and left are optional and
        // default to 0.
        if (params.style?.width == null || params.style?.height == null) {
            pageCore.invokeCallbackHandler(callbackId, JsonObject().apply { addProperty("errMsg", "showNativeView:fail") }.toString())
            return
        }

        // Showing an id that already exists first destroys and detaches the old view so two
        // containers never share one id.
        viewContainers.remove(params.nativeViewId)?.let { oldContainer ->
            val oldNativeView = nativeViews.remove(params.nativeViewId)
            val oldChildView = oldContainer.getChildAt(0)
            if (oldNativeView != null && oldChildView != null) {
                oldNativeView.onDestroyView(activity, params.nativeViewId, oldChildView)
            }
            nativeLayout.removeView(oldContainer)
        }

        //开始创建视图
        val viewContainer = NativeViewContainer(activity).apply {
            // Style values are dp and are converted with dp2px; the non-null assertions rely on
            // the width and height check above.
            layoutParams = FrameLayout.LayoutParams(
                    DensityUtil2.dp2px(activity, params.style!!.width!!.toFloat()),
                    DensityUtil2.dp2px(activity, params.style!!.height!!.toFloat())
            ).apply {
                topMargin = DensityUtil2.dp2px(activity, params.style!!.top?.toFloat() ?: 0f)
                leftMargin = DensityUtil2.dp2px(activity, params.style!!.left?.toFloat() ?: 0f)
            }
        }
        viewContainer.tag = params.nativeViewId

        // Showing any view makes the layer visible; hideNativeView never hides it again.
        nativeLayout.visibility = View.VISIBLE

        // Built-in types win over native components registered under the same type; an empty or
        // unknown type leaves the container with no child view.
        val className = viewClassNames[params.type] ?: activity.finAppletContainer.getNativeComponents()?.get(params.type)
        if (!className.isNullOrEmpty()) {
            // The class needs a public no-arg constructor and must implement INativeView; a
            // missing class or a failed cast throws here and is not caught.
            val nativeView = Class.forName(className).newInstance() as INativeView
            nativeViews[params.nativeViewId] = nativeView
            val nativeChildView = nativeView.onCreateView(activity, params, object : INativeView.EventChannel {
                // Events carry the id captured at creation, so the page can tell which view sent
                // them.
                override fun send(eventName: String, detail: Map<String, Any>) {
                    pageCore.publishToWebView(
                            "custom_event_onNativeViewTask",
                            getGSon().toJson(NativeViewEvent(eventName, params.nativeViewId, detail))
                    )
                }
            })
            // The child fills the container, so the container's layout params alone decide size
            // and position.
            viewContainer.addView(
                    nativeChildView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            )
            )
        }

        nativeLayout.addView(viewContainer)

        // A repeated nativeViewId replaces the map entries; the older container was removed above.
        viewContainers[params.nativeViewId] = viewContainer

        val result = JsonObject()
        result.addProperty("nativeViewId", params.nativeViewId)
        pageCore.invokeCallbackHandler(callbackId, result.toString())
    }

    /**
     * Only style fields that are present change; e.g. style {width:100} sets the width to
     * dp2px(100) and keeps height and margins. onUpdateView still runs when style is null.
     */
    fun updateNativeView(paramsJson: String?, callbackId: String?) {
        FinAppTrace.d("NativeView", "updateNativeView $paramsJson, $callbackId")
        val params = try {
            getGSon().fromJson(paramsJson, ShowNativeViewParams::class.java)
        } catch (e: Exception) {
            return
        }

        val viewContainer = viewContainers[params.nativeViewId] ?: return

        val styleParams = params.style
        if (styleParams != null) {
            // The cast holds because showNativeView always gives containers
            // FrameLayout.LayoutParams.
            val layoutParams = viewContainer.layoutParams as FrameLayout.LayoutParams
            styleParams.width?.run { layoutParams.width = DensityUtil2.dp2px(activity, this.toFloat()) }
            styleParams.height?.run { layoutParams.height = DensityUtil2.dp2px(activity, this.toFloat()) }
            styleParams.top?.run { layoutParams.topMargin = DensityUtil2.dp2px(activity, this.toFloat()) }
            styleParams.left?.run { layoutParams.leftMargin = DensityUtil2.dp2px(activity, this.toFloat()) }
            // Mutating layoutParams in place does not relayout by itself, so a layout pass is
            // requested.
            viewContainer.requestLayout()
        }

        val nativeView = nativeViews[params.nativeViewId]
        if (nativeView != null) {
            val nativeChildView = viewContainer.getChildAt(0)
            if (nativeChildView != null) {
                nativeView.onUpdateView(activity, params, nativeChildView)
            }
        }

        val result = JsonObject()
        result.addProperty("nativeViewId", params.nativeViewId)
        pageCore.invokeCallbackHandler(callbackId, result.toString())
    }

    // Forwards native view results to the caller's callback as JSON objects
    class NativeViewCallbackAdapter(
            private val callback: ICallback
    ) : INativeView.ICallback {
        /**
         * The map is converted with JSONObject(Map) before it reaches the caller.
         */
        override fun onFail(data: Map<String, Any>) {
            callback.onFail(JSONObject(data))
        }

        override fun onSuccess(data: Map<String, Any>) {
            callback.onSuccess(JSONObject(data))
        }
    }
}
