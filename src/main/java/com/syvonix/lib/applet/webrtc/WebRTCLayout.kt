/*
 * A FrameLayout hosts WebRTC video surfaces for a page and answers script events about them
 * through pageCore callbacks. dispatchEvent turns away empty params and otherwise hands the event,
 * a LicenseDigest signature and the inner handler to EventHelper. The handler then routes by event
 * name. Video insert adds the surface, sized and offset from dp values or filling the layout.
 * Video update rewrites only the size or margin fields that differ and requests a layout only in
 * that case. A hierarchy listener shows the layout while it has children and hides it when the
 * last child is removed.
 */
package com.syvonix.lib.applet.webrtc

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.file.dipToPx
import com.syvonix.lib.applet.file.dp2pixels
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.license.digest.LicenseDigest
import com.syvonix.lib.applet.model.WebRTCVideo
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler
import com.syvonix.lib.applet.sdk.event.helper.EventHelper
import org.json.JSONException

@SuppressLint("ViewConstructor")
internal class WebRTCLayout(
    activity: FragmentActivity,
    private val pageCore: PageCore
) : FrameLayout(activity) {
    /**
     * One handler instance is passed to every dispatch, so all events for this layout reach the
     * same routing code.
     */
    private val eventHandler = EventHandler()

    // Handles insert, update and remove events for WebRTC audio and video
    private inner class EventHandler : FinEventHandler {

        // Expects a surface that insertVideo already added, since it edits that view's existing
        // FrameLayout params in place.
        private fun updateVideo(event: String, callbackId: String?, param: Any?) {
            if (param == null) {
                pageCore.invokeCallbackHandler(callbackId, apiFailString(event))
                return
            }
            // An unchecked cast: a non-null param of any other type throws ClassCastException.
            val webRTCVideo = param as WebRTCVideo

            // With no position nothing is changed, yet success is still reported.
            val position = webRTCVideo.params.position
            if (position != null) {
                val surfaceView = webRTCVideo.surfaceView
                val layoutParams = surfaceView.layoutParams as LayoutParams
                var changed = false
                val width = layoutParams.width
                val height = layoutParams.height
                val leftMargin = layoutParams.leftMargin
                val topMargin = layoutParams.topMargin
                val resultWidth = position.width.dp2pixels(context)
                val resultHeight = position.height.dp2pixels(context)
                val resultX = position.left.dp2pixels(context)
                val resultY = position.top.dp2pixels(context)
                if (resultWidth != width) {
                    changed = true
                    layoutParams.width = resultWidth
                }
                if (resultHeight != height) {
                    changed = true
                    layoutParams.height = resultHeight
                }
                if (resultX != leftMargin) {
                    changed = true
                    layoutParams.leftMargin = resultX
                }
                if (resultY != topMargin) {
                    changed = true
                    layoutParams.topMargin = resultY
                }
                // Editing the layout params object in place does not relayout by itself. Calling
                // requestLayout only on change skips a layout pass when, for example, the same
                // position is sent twice.
                if (changed) {
                    surfaceView.requestLayout()
                }
            }

            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }

        private fun updateAudio(event: String, callbackId: String?, param: Any?) {
            // Each handler answers a null param with a failure callback before doing anything
            // else.
            if (param == null) {
                pageCore.invokeCallbackHandler(callbackId, apiFailString(event))
                return
            }

            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }

        private fun removeVideo(event: String, callbackId: String?, param: Any?) {
            if (param == null) {
                pageCore.invokeCallbackHandler(callbackId, apiFailString(event))
                return
            }

            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }

        private fun removeAudio(event: String, callbackId: String?, param: Any?) {
            if (param == null) {
                pageCore.invokeCallbackHandler(callbackId, apiFailString(event))
                return
            }

            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }

        private fun insertVideo(event: String, callbackId: String?, param: Any?) {
            if (param == null) {
                pageCore.invokeCallbackHandler(callbackId, apiFailString(event))
                return
            }
            val webRTCVideo = param as WebRTCVideo
            var layoutParams: LayoutParams
            val position = webRTCVideo.params.position
            // Without a position the video fills the whole layout.
            if (position == null) {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            } else {
                // Sizes and offsets given in dp become pixels; the view is placed by its left and
                // top margins from this layout's top-left corner.
                val width = context.dipToPx(position.width.toFloat())
                val height = context.dipToPx(position.height.toFloat())
                layoutParams = LayoutParams(width, height)
                layoutParams.leftMargin = context.dipToPx(position.left.toFloat())
                layoutParams.topMargin = context.dipToPx(position.top.toFloat())
            }
            val surfaceView = webRTCVideo.surfaceView
            // Adding the child fires the hierarchy listener, which makes this layout visible.
            this@WebRTCLayout.addView(surfaceView, layoutParams)
            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }

        private fun insertAudio(event: String, callbackId: String?, param: Any?) {
            if (param == null) {
                pageCore.invokeCallbackHandler(callbackId, apiFailString(event))
                return
            }
            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }

        // Unknown event names fall into an empty branch, so no callback of either kind is invoked
        // for them.
        fun handleEvent(event: String, callbackId: String?, param: Any?) {
            when (event) {
                "insertWebRTCVideo" -> {
                    insertVideo(event, callbackId, param)
                }
                "removeWebRTCVideo" -> {
                    removeVideo(event, callbackId, param)
                }
                "updateWebRTCVideo" -> {
                    updateVideo(event, callbackId, param)
                }
                "insertWebRTCAudio" -> {
                    insertAudio(event, callbackId, param)
                }
                "removeWebRTCAudio" -> {
                    removeAudio(event, callbackId, param)
                }
                "updateWebRTCAudio" -> {
                    updateAudio(event, callbackId, param)
                }
                else -> {
                }
            }
        }

        // The FinEventHandler entry point that EventHelper calls; it forwards straight to
        // handleEvent.
        override fun invoke(event: String, callbackId: String?, param: Any?) {
            handleEvent(event, callbackId, param)
        }
    }

    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                setVisibility(View.VISIBLE)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                // childCount already excludes the removed child here, so the layout hides only
                // when the last one goes.
                if (childCount < 1) {
                    setVisibility(View.GONE)
                }
            }
        })
    }

    @Throws(JSONException::class)
    fun dispatchEvent(event: String, params: String?, callbackId: String?) {
        // Null or empty params fail at once, without reaching EventHelper or the signing step.
        if (params == null || params.isEmpty()) {
            pageCore.invokeCallbackHandler(callbackId, apiFailString(event))
            return
        }

        // The signature is computed from the same event, params and callbackId that are
        // dispatched.
        EventHelper.dispatchEvent(event, params, callbackId, eventHandler, LicenseDigest.signEventWithJsonAndSuffix(event, params, callbackId))
    }


}
