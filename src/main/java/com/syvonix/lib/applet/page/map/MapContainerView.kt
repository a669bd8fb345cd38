/*
 * Hosts native map fragments for a page inside an overlay layout and serves the map events
 * insertNativeMap, removeNativeMap, updateNativeMap and updateNativeMapMarkers, which arrive as
 * JSON parameter strings. handleEvent hands each event either to EventHelper.dispatchEvent, with
 * eventHandler as the receiver, or, when a custom map handler is registered, to handleMapEvent,
 * which asks that handler first and then calls eventHandler itself. eventHandler adds, resizes or
 * removes one child container per map, tagged with its mapId, and commits the matching fragment
 * transactions. It reports each result through pageCore.invokeCallbackHandler. fragmentTags
 * records inserted mapIds so that onDetachedFromWindow can remove the fragments that are left and
 * announce their removal.
 */
package com.syvonix.lib.applet.page.map

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.file.DensityUtil2
import com.syvonix.lib.applet.license.digest.LicenseDigest
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler
import com.syvonix.lib.applet.sdk.event.helper.EventHelper
import com.syvonix.lib.applet.sdk.map.CustomMapEventHandler
import com.syvonix.lib.applet.sdk.map.CustomMapEventHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * The lint check is suppressed because the only constructor takes the activity and the page, not
 * the standard View constructor arguments.
 */
@SuppressLint("ViewConstructor")
internal class MapContainerView(
    private val activity: FragmentActivity,
    private val pageCore: PageCore
) : FrameLayout(activity) {

    /**
     * Reads width, height, left and top from the optional "style" object as dp values and converts
     * them to pixels. A missing style or key falls back to 0.0 before conversion, so this always
     * returns params; for example {"style":{"width":100}} gives dp2px of 100 for the width and of
     * 0 for the rest.
     */
    private fun parseLayoutParamsSafe(json: JSONObject): FrameLayout.LayoutParams {
        var width = 0F
        var height = 0F
        var left = 0F
        var top = 0F
        try {
            val style = json.optJSONObject("style")
            if (style != null) {
                width = style.optDouble("width", 0.0).toFloat()
                height = style.optDouble("height", 0.0).toFloat()
                left = style.optDouble("left", 0.0).toFloat()
                top = style.optDouble("top", 0.0).toFloat()
            }
        } catch (e: Exception) {
            // On an exception, the values read so far are kept and the rest stay zero.
            e.printStackTrace()
        }
        return FrameLayout.LayoutParams(
            DensityUtil2.dp2px(context, width),
            DensityUtil2.dp2px(context, height)
        ).apply {
            leftMargin = DensityUtil2.dp2px(context, left)
            topMargin = DensityUtil2.dp2px(context, top)
        }
    }

    /**
     * Uses the same parsing as parseLayoutParamsSafe, but returns null when there is no style
     * object, so that updateMapView can leave the layout alone.
     */
    private fun parseLayoutParams(json: JSONObject): FrameLayout.LayoutParams? {
        try {
            val style = json.optJSONObject("style")
            if (style != null) {
                val width = style.optDouble("width", 0.0).toFloat()
                val height = style.optDouble("height", 0.0).toFloat()
                val left = style.optDouble("left", 0.0).toFloat()
                val top = style.optDouble("top", 0.0).toFloat()
                return FrameLayout.LayoutParams(
                    DensityUtil2.dp2px(context, width),
                    DensityUtil2.dp2px(context, height)
                ).apply {
                    leftMargin = DensityUtil2.dp2px(context, left)
                    topMargin = DensityUtil2.dp2px(context, top)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Only the first child whose tag equals mapId is updated. If no child matches, nothing
     * happens.
     */
    private fun updateChildLayout(mapId: String, layoutParams: FrameLayout.LayoutParams) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            if (child.tag == mapId) {
                // This cast holds for containers added by insertMapView, because they are added
                // with FrameLayout.LayoutParams.
                val childLayoutParams = child.layoutParams as FrameLayout.LayoutParams
                var changed = false
                if (childLayoutParams.width != layoutParams.width) {
                    childLayoutParams.width = layoutParams.width
                    changed = true
                }
                if (childLayoutParams.height != layoutParams.height) {
                    childLayoutParams.height = layoutParams.height
                    changed = true
                }
                if (childLayoutParams.leftMargin != layoutParams.leftMargin) {
                    childLayoutParams.leftMargin = layoutParams.leftMargin
                    changed = true
                }
                if (childLayoutParams.topMargin != layoutParams.topMargin) {
                    childLayoutParams.topMargin = layoutParams.topMargin
                    changed = true
                }
                // The params are changed in place and never reassigned, so a new layout is
                // requested only when at least one of the four fields differed.
                if (changed) {
                    child.requestLayout()
                }
                break
            }
        }
    }

    /**
     * 判断pageCore是否已不在该Activity的DecorView中
     */
    private fun isOutsideDecorView(): Boolean {
        // Searches depth first for the page. The parent itself counts as a match, and the search
        // only goes into children that are ViewGroups.
        fun containsView(parent: ViewGroup, view: View): Boolean {
            if (parent == view) {
                return true
            }
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child is ViewGroup && containsView(child, view)) {
                    return true
                }
            }
            return false
        }
        val decorView = activity.window.decorView as ViewGroup
        return !containsView(decorView, pageCore)
    }

    /**
     * This is the receiver for both paths: EventHelper.dispatchEvent calls it when no custom
     * handler exists, and handleMapEvent calls it after the custom handler has succeeded.
     */
    private val eventHandler = object : FinEventHandler {
        override fun invoke(event: String, callbackId: String?, data: Any?) {
            dispatchEvent(event, callbackId, data)
        }

        fun dispatchEvent(event: String, callbackId: String?, data: Any?) {
            // A String payload is taken as an error message and returned as a failure for the
            // event.
            if (data is String) {
                pageCore.invokeCallbackHandler(callbackId, apiFailString(event, data))
                return
            }
            // Neither branch of this check invokes the callback, so the caller gets no result for
            // events dropped here.
            if (isOutsideDecorView()) {
                // 宿主界面已不在DecorView中：插入地图时通知移除该地图，其余事件直接忽略
                if (event == "insertNativeMap") {
                    val (mapId, _, _) = data as Triple<String,
                            androidx.fragment.app.Fragment, FrameLayout.LayoutParams>
                    // The map the handler has just produced is released without creating a
                    // container or a fragment transaction.
                    removeMapsFromHandler(listOf(mapId))
                }
                return
            }
            // Any other event name falls through without a callback.
            when (event) {
                "insertNativeMap" -> insertMapView(
                    event,
                    callbackId,
                    data as Triple<String, Fragment, FrameLayout.LayoutParams>
                )
                "removeNativeMap" -> removeMapView(
                    event,
                    callbackId,
                    data as Pair<String, Fragment>
                )
                "updateNativeMap" -> updateMapView(
                    event,
                    callbackId,
                    data as Pair<String, FrameLayout.LayoutParams?>
                )
                "updateNativeMapMarkers" -> pageCore.invokeCallbackHandler(
                    callbackId,
                    apiOkString(event)
                )
            }
        }

        private fun insertMapView(
            event: String, callbackId: String?, triple: Triple<String, Fragment, FrameLayout.LayoutParams>
        ) {
            val (mapId, mapFragment, mapLayoutParams) = triple
            // The list is created on the first insert. Inserting the same mapId twice stores it
            // twice, and removeMapView drops only one entry.
            val tags = fragmentTags ?: mutableListOf<String>().also {
                fragmentTags = it
            }
            tags.add(mapId)
            val mapContainer = FrameLayout(context)
            // 确保容器id大于100
            var containerId = View.generateViewId()
            while (containerId <= 100) {
                containerId = View.generateViewId()
            }
            mapContainer.id = containerId
            mapContainer.tag = mapId

            // The container has to be in the hierarchy before the transaction runs, because
            // replace finds its host view by the container id. commit only schedules the
            // transaction, so the fragment's view appears later.
            this@MapContainerView.addView(mapContainer, mapLayoutParams)

            val fragmentManager = activity.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // The mapId also becomes the fragment tag, which is how removal and detach find the
            // fragment again with findFragmentByTag.
            transaction.replace(mapContainer.id, mapFragment, mapId)
            transaction.commit()

            // Success is reported as soon as the commit is scheduled, before the fragment is
            // attached.
            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }

        private fun removeMapView(
            event: String, callbackId: String?, pair: Pair<String, Fragment>
        ) {
            val (mapId, mapFragment) = pair
            fragmentTags?.remove(mapId)
            outer@ for (i in 0 until childCount) {
                val child = getChildAt(i)

                if (child.tag == mapId) {
                    // The container is hidden at once and removed on a later pass of the message
                    // loop. That removal can set this view to GONE through the hierarchy listener.
                    child.visibility = View.GONE
                    child.post {
                        this@MapContainerView.removeView(child)
                    }
                    break@outer
                }
            }
            // The fragment is removed even when no container with that tag was found.
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.remove(mapFragment)
            transaction.commit()
            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }

        private fun updateMapView(
            event: String, callbackId: String?, pair: Pair<String, FrameLayout.LayoutParams?>
        ) {
            val (mapId, mapLayoutParams) = pair
            // Null params, which mean no style was sent, keep the current layout but still report
            // success.
            if (mapLayoutParams != null) {
                updateChildLayout(mapId, mapLayoutParams)
            }
            pageCore.invokeCallbackHandler(callbackId, apiOkString(event))
        }
    }

    init {
        // Shows this view whenever a map container is added and hides it once the last one is
        // removed. Until a child is first removed, the view keeps its initial visibility even
        // while empty.
        setOnHierarchyChangeListener(object : OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                visibility = View.VISIBLE
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (childCount < 1) {
                    visibility = View.GONE
                }
            }
        })
    }

    /**
     * The lazy calls CustomMapEventHelper.getEventHandler() only once and caches the result, null
     * included, so a handler registered after the first access is not seen.
     */
    private val customMapEventHandlerLazy = lazy {
        CustomMapEventHelper.getEventHandler()
    }

    private val customMapEventHandler: CustomMapEventHandler? by customMapEventHandlerLazy

    /**
     * Checks the mapId, lets the custom handler act first, and then runs the same view and
     * fragment steps as the EventHelper path.
     */
    private fun handleMapEvent(
        event: String,
        params: String,
        callbackId: String?,
        eventHandler: CustomMapEventHandler
    ) {
        val mapId = try {
            // optString returns an empty string when mapId is absent, and the isEmpty check below
            // catches that case.
            JSONObject(params).optString("mapId")
        } catch (e: Exception) {
            e.printStackTrace()
            pageCore.invokeCallbackHandler(callbackId, apiFailString(event, e.toString()))
            return
        }
        if (mapId.isEmpty()) {
            pageCore.invokeCallbackHandler(callbackId, apiFailString(event, "mapId is null or empty!"))
            return
        }
        // Unknown events give a null result, pass both checks, and end with no callback.
        val handleResult = when (event) {
            "insertNativeMap" -> eventHandler.handleInsertMap(params)
            "removeNativeMap" -> eventHandler.handleRemoveMap(listOf(mapId))
            "updateNativeMap" -> eventHandler.handleUpdateMap(params)
            "updateNativeMapMarkers" -> eventHandler.handleUpdateMapMarkers(params)
            else -> null
        }
        val errMsg = handleResult?.errMsg
        if (errMsg != null) {
            pageCore.invokeCallbackHandler(callbackId, apiFailString(event, errMsg))
            return
        }

        when (event) {
            "insertNativeMap" -> {
                // After a null errMsg, an insert is expected to return an InsertResult that
                // carries the fragment to host.
                val mapFragment = (handleResult as CustomMapEventHandler.InsertResult).mapFragment
                // Parsing params cannot fail here, because the same string was already parsed for
                // the mapId above.
                val mapLayoutParams = parseLayoutParamsSafe(JSONObject(params))
                this.eventHandler.invoke(
                    event, callbackId,
                    Triple(mapId, mapFragment, mapLayoutParams)
                )
            }
            "removeNativeMap" -> {
                val fragmentManager = activity.supportFragmentManager
                // This finds the fragment through the tag that insertMapView gave it.
                val mapFragment = fragmentManager.findFragmentByTag(mapId)
                if (mapFragment == null) {
                    pageCore.invokeCallbackHandler(
                        callbackId,
                        apiFailString(event, "map fragment not found, mapId:$mapId")
                    )
                    return
                }
                // This calls eventHandler directly, so the decor-view check in dispatchEvent still
                // applies.
                this.eventHandler.invoke(
                    event, callbackId,
                    Pair(mapId, mapFragment)
                )
            }
            "updateNativeMap" -> {
                // This is null when params have no style, and updateMapView then skips the resize.
                val mapLayoutParams = parseLayoutParams(JSONObject(params))
                this.eventHandler.invoke(
                    event, callbackId,
                    Pair(mapId, mapLayoutParams)
                )
            }
            "updateNativeMapMarkers" -> {
                // Markers need no work in this view; dispatchEvent only reports success for them.
                this.eventHandler.invoke(event, callbackId, null)
            }
        }
    }

    /**
     * mapIds that have been inserted and not yet removed. It is null until the first insert.
     */
    private var fragmentTags: MutableList<String>? = null

    /**
     * With no custom handler, removal is announced as a signed "customRemoveMap" event through
     * EventHelper. Otherwise the custom handler receives the whole list.
     */
    private fun removeMapsFromHandler(mapIds: List<String>) {
        val eventHandler = customMapEventHandler
        if (eventHandler == null) {
            val signature = LicenseDigest.signEvent("customRemoveMap", mapIds)
            EventHelper.notifyEvent("customRemoveMap", mapIds, null, signature)
        } else {
            eventHandler.handleRemoveMap(mapIds)
        }
    }

    @Throws(JSONException::class)
    fun handleEvent(event: String, params: String?, callbackId: String?) {
        // An empty or null params string fails at once, before either path is chosen.
        if (params.isNullOrEmpty()) {
            pageCore.invokeCallbackHandler(
                callbackId,
                apiFailString(event, "params is null or empty!")
            )
            return
        }

        // The first call to this method is what sets the cached handler that every later event
        // uses.
        val eventHandler = customMapEventHandler
        if (eventHandler == null) {
            EventHelper.dispatchEvent(
                event, params, callbackId, this.eventHandler,
                LicenseDigest.signEventWithJsonAndSuffix(event, params, callbackId)
            )
        } else {
            handleMapEvent(event, params, callbackId, eventHandler)
        }
    }

    /**
     * Removes every fragment still tracked while the view leaves the window.
     * commitAllowingStateLoss is used because a plain commit throws once the activity has saved
     * its state.
     */
    override fun onDetachedFromWindow() {
        val mapIds = fragmentTags
        if (!mapIds.isNullOrEmpty()) {
            val fragmentManager = activity.supportFragmentManager
            mapIds.forEach { mapId ->
                val fragment = fragmentManager.findFragmentByTag(mapId)
                if (fragment != null) {
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(fragment)
                    transaction.commitAllowingStateLoss()
                }
            }
            // The removal is announced even for ids whose fragment was no longer found.
            removeMapsFromHandler(mapIds)
            // The list is emptied but kept, so a second detach does nothing and later inserts
            // reuse it.
            mapIds.clear()
        }
        super.onDetachedFromWindow()
    }
}
