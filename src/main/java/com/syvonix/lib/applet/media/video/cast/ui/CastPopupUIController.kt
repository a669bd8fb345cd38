/*
 * Shows a sheet listing DLNA media renderers found nearby, casts the current video to the one the
 * user taps, and forwards cast playback events to a casting bottom bar. The caller runs init()
 * once to register this object as a lifecycle observer, device listener and action-callback owner,
 * then createDevicesPopup() to build the sheet and store the video, then showPopup() to display it
 * and start a search. Discovered devices go into a shared list. Each change rebuilds the row list
 * devicesUIItems, split into devices connected before (ids persisted across runs) and devices not
 * yet connected. The device being cast to lives in a companion field, so every instance sees the
 * same value.
 */
package com.syvonix.lib.applet.media.video.cast.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.widget.adapter.ReportConfigManager
import com.syvonix.lib.applet.lifecycle.BaseLifecycleObserver
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.file.StringUtils
import com.syvonix.lib.applet.extensions.common.orZero
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.video.cast.DLNACastHandlerHelper
import com.syvonix.lib.applet.media.video.cast.bean.CastMediaDevice
import com.syvonix.lib.applet.media.video.cast.bean.CastVideo
import com.syvonix.lib.applet.media.video.cast.listener.DLNACastEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAPauseEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAPlayEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNASeekToEventListener
import com.syvonix.lib.applet.media.video.cast.listener.DLNAStopEventListener
import com.syvonix.lib.applet.media.video.cast.listener.OnCastMediaDeviceRegistryListener
import com.syvonix.lib.applet.modules.webview.WebViewActivity
import com.syvonix.lib.applet.utils.FinTimer
import com.syvonix.lib.applet.utils.MainThreadHandler
import com.syvonix.lib.applet.utils.PersistentValue

/**
 * Builds the device list for one video and keeps discovery and the casting bottom bar in step with
 * the host lifecycle; castBBarUIController receives every casting state change this class reports.
 */
class CastPopupUIController(
    val context: Context,
    val castBBarUIController: CastingBottomBarUIController
) : BaseLifecycleObserver(),
    OnCastMediaDeviceRegistryListener {

    /**
     * Log tag taken from the class's simple name.
     */
    val TAG = CastPopupUIController::class.java.simpleName

    /**
     * Help page opened in a web view when the tips label in the sheet is tapped.
     */
    private val CAST_TIPS_PATH = "file:///android_asset/web/cast/cast_tips.html"

    /**
     * Adapter shared by every sheet this controller inflates; its binders are registered again on
     * each inflate.
     */
    private val mAdapter = ReportConfigManager()

    /**
     * Rows shown in the list, mixing CastTitleItem headers and CastDeviceItem rows, rebuilt in
     * place by initListData and prepareData.
     */
    private val devicesUIItems = mutableListOf<Any>()

    /**
     * Discovered devices of type DEVICE_TYPE, kept in arrival order without duplicates.
     */
    private val devices = mutableListOf<CastMediaDevice>()

    /**
     * Only devices whose deviceType equals this string are added to the list.
     */
    private val DEVICE_TYPE = "MediaRenderer"

    /**
     * Set by createDevicesPopup; a device tap dereferences it with !!, so that call must come
     * first.
     */
    private var videoData: VideoData? = null

    private var rv_fin_cast_devices: RecyclerView? = null

    private var bottomVSheet: BottomSheet? = null

    private var actionListener: CastingUIActionListener? = null

    private var isSearching: Boolean = false

    /**
     * Set when the user taps a device and cleared after the first seek that syncs the TV to the
     * local position; volatile because it is read in synchronized playback callbacks and written
     * from the click handler.
     */
    @Volatile
    private var isNeedSynchronized = false

    /**
     * Stays null unless the context is a FinAppHomeActivity, in which case local video paths
     * resolve to an empty string.
     */
    private var appConfig: AppConfig? = null

    /**
     * True for the bottom sheet, false for the right-side sheet; decides whether the tips link
     * closes the popup.
     */
    private var isBottom = true

    /**
     * Persisted list of device ids that have had a successful cast, used to group devices into the
     * connected-before section.
     */
    private val historyConnectedDeviceIdsDelegate =
        PersistentValue(
            context,
            "cast-historyConnectedDeviceIds",
            listOf<String>()
        )

    /**
     * Reading and writing go through the persistent delegate, so a new list must be assigned to
     * save it; changing a copy alone saves nothing.
     */
    private var historyConnectedDeviceIds by historyConnectedDeviceIdsDelegate

    /**
     * Web URLs pass through unchanged; any other src is resolved as a local file through
     * appConfig, giving "" when appConfig or the file is null.
     */
    private fun getVideoPath(): String {
        return if (StringUtils.isWebUrl(videoData?.src)) videoData!!.src else (appConfig?.getLocalFile(
            context,
            videoData!!.src
        )?.absolutePath ?: "")
    }

    /**
     * Seeks the renderer only when the stored position is above 1000, then clears the flag. With a
     * position of 500 the flag stays set, so later play callbacks check again.
     */
    private fun startSynchronizePosition() {
        if (isNeedSynchronized) {
            val position = videoData?.position.orZero().toLong()
            if (position > 1000) {
                DLNACastHandlerHelper.DLNACastHandler.seekTo(position)
                isNeedSynchronized = false
            }
        }
    }

    /**
     * Play, pause and stop callbacks lock this instance, so a play's seek-then-UI sequence does
     * not interleave with the other two.
     */
    @Synchronized
    internal fun playCallBack() {
        startSynchronizePosition()
        castBBarUIController.onCastPlay()
    }

    @Synchronized
    internal fun pauseCallBack() {
        castBBarUIController.onCastPause()
    }

    @Synchronized
    internal fun stopCallBack() {
        castBBarUIController.onCastStop()
    }

    /**
     * Splits devices into two keyed groups; a device whose id is in the history goes under
     * IS_CONNECTED_KEY, every other under CAN_CONNECT_KEY. A key with no devices is absent from
     * the map.
     */
    private fun groupDevice(): Map<String, List<CastMediaDevice>> {
        return devices.groupBy {
            if (historyConnectedDeviceIds.contains(it.id)) IS_CONNECTED_KEY else CAN_CONNECT_KEY
        }
    }

    /**
     * Builds the first row list when the view is configured, without checking whether the popup is
     * attached. Title headers flagged true show the loading state until endRunnable clears it.
     */
    private fun initListData() {
        devicesUIItems.clear()
        // With no devices yet, a single loading "can connect" header is shown while the search
        // runs.
        if (devices.isEmpty()) {
            devicesUIItems.add(
                CastTitleItem(
                    context.getString(R.string.fin_applet_cast_pop_item_title_can_connect),
                    true
                )
            )
        } else {
            val devMap = groupDevice()
            val connectedList = devMap[IS_CONNECTED_KEY] ?: emptyList()
            val canConnectList = devMap[CAN_CONNECT_KEY] ?: emptyList()
            // Every device lands in exactly one group, so with a non-empty device list exactly one
            // of these three branches runs.
            if (connectedList.isEmpty() && canConnectList.isNotEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect),
                        true
                    )
                )
                canConnectList.forEach { dev ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            dev.name,
                            dev
                        )
                    )
                }
            }
            // With only known devices, the "other devices" header is still added in loading state
            // so the search looks ongoing.
            if (connectedList.isNotEmpty() && canConnectList.isEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_near_connected),
                        false
                    )
                )
                connectedList.forEach { dev ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            dev.name,
                            dev,
                            castingDev?.id == dev.id
                        )
                    )
                }
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect_other),
                        true
                    )
                )
            }
            if (connectedList.isNotEmpty() && canConnectList.isNotEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_near_connected),
                        false
                    )
                )
                connectedList.forEach { dev ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            dev.name,
                            dev,
                            castingDev?.id == dev.id
                        )
                    )
                }
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect_other),
                        true
                    )
                )

                canConnectList.forEach { dev ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            dev.name,
                            dev
                        )
                    )
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the rows after discovery changes with every header out of loading state; if the
     * list is not on screen it returns and leaves the rows as they were.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun prepareData() {
        if (!isPopupShowing()) {
            return
        }
        devicesUIItems.clear()
        // An empty device list here means the search found nothing, so a "no device" header
        // replaces the loading one.
        if (devices.isEmpty()) {
            devicesUIItems.add(
                CastTitleItem(
                    context.getString(R.string.fin_applet_cast_pop_item_title_no_dev_to_con),
                    false
                )
            )
        } else {
            val devMap = groupDevice()
            val connectedList = devMap[IS_CONNECTED_KEY] ?: emptyList()
            val canConnectList = devMap[CAN_CONNECT_KEY] ?: emptyList()
            if (connectedList.isEmpty() && canConnectList.isNotEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect),
                        false
                    )
                )
                canConnectList.forEach { dev ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            dev.name,
                            dev
                        )
                    )
                }
            }
            if (connectedList.isNotEmpty() && canConnectList.isEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_near_connected),
                        false
                    )
                )
                connectedList.forEach { dev ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            dev.name,
                            dev,
                            castingDev?.id == dev.id
                        )
                    )
                }
                // With only known devices, a "no other device" header closes the list instead of a
                // loading header.
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_no_other_dev),
                        false
                    )
                )
            }
            if (connectedList.isNotEmpty() && canConnectList.isNotEmpty()) {
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_near_connected),
                        false
                    )
                )
                connectedList.forEach { dev ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            dev.name,
                            dev,
                            castingDev?.id == dev.id
                        )
                    )
                }
                devicesUIItems.add(
                    CastTitleItem(
                        context.getString(R.string.fin_applet_cast_pop_item_title_can_connect_other),
                        false
                    )
                )

                canConnectList.forEach { dev ->
                    devicesUIItems.add(
                        CastDeviceItem(
                            dev.name,
                            dev
                        )
                    )
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    // Ends the loading state of the title items once the search delay has passed.
    private val endRunnable = object : Runnable {
        override fun run() {
            FinAppTrace.d(TAG, "endRunnable")
            devicesUIItems.forEach { obj ->
                if (obj is CastTitleItem) {
                    obj.isLoading = false
                }
            }
            prepareData()
        }
    }

    /**
     * Adds renderers only, ignoring duplicates by equality, and cancels the pending end-of-search
     * runnable because a real result now drives the headers.
     */
    override fun onDeviceAdded(device: CastMediaDevice) {
        FinAppTrace.d(
            TAG,
            "  ${this.hashCode()}  onDeviceAdded  : ${device.name}  {}  ${device.id}  {}  ${device.deviceType} "
        )
        if (!devices.contains(device) && DEVICE_TYPE == device.deviceType) {
            devices.add(device)
            MainThreadHandler.getHandler().removeCallbacks(endRunnable)
            prepareData()
        }
    }

    /**
     * Updates are logged only; the list keeps the device object it already has.
     */
    override fun onDeviceUpdated(device: CastMediaDevice) {
        FinAppTrace.d(
            TAG,
            "onDeviceUpdated:" + device.name
        )
    }

    override fun onDeviceRemoved(device: CastMediaDevice) {
        FinAppTrace.d(
            TAG,
            "onDeviceRemoved:" + device.name
        )
        // Nothing to remove from an empty list, so the rebuild is skipped as well.
        if (devices.isEmpty()) {
            return
        }
        devices.remove(device)
        prepareData()
    }

    /**
     * Sets up the recycler with both binders and fills it at once through initListData; it does
     * nothing if the recycler was not found in the inflated layout.
     */
    private fun configView() {
        rv_fin_cast_devices?.let { rv ->
            rv.layoutManager = LinearLayoutManager(rv.context)
            // Device tap: shows the connecting UI, marks the row, arms the position sync, starts
            // the cast with the resolved path and a fallback title, records the target as
            // castingDev and closes the sheet.
            mAdapter.register(CastDeviceItem::class.java, CastDeviceItemViewBinder {
                castBBarUIController.castConnectingUIShow()
                castBBarUIController.setCastingStatusViewHide(isBottom = false, isShow = true)
                FinAppTrace.d(TAG, "cast:videoSrc :${videoData?.src}")
                it.isSelected = true
                isNeedSynchronized = true
                DLNACastHandlerHelper.DLNACastHandler.cast(
                    it.device, CastVideo(
                        getVideoPath(),
                        videoData?.name ?: "Video"
                    )
                )
                castingDev = it.device
                dismissPopup()
            })
            mAdapter.register(CastTitleItem::class.java, CastTitleItemViewBinder())
            mAdapter.setItems(devicesUIItems)
            rv.adapter = mAdapter
            initListData()
        }
    }


    /**
     * Binds the close button and tips link of a freshly inflated sheet, then configures its list.
     */
    private fun iniView(view: View) {
        rv_fin_cast_devices = view.findViewById(R.id.rv_fin_cast_devices)
        view.findViewById<View>(R.id.iv_fin_cast_close).setOnClickListener {
            dismissPopup()
        }
        view.findViewById<View>(R.id.tv_fin_cast_title_tips).setOnClickListener {
            // On the right-side sheet the popup is closed before the tips page opens; the bottom
            // sheet stays open behind it.
            if (!isBottom) dismissPopup()
            WebViewActivity.start(
                context,
                CAST_TIPS_PATH,
                context.getString(R.string.fin_applet_cast_pop_control_tips)
            )
        }
        configView()
    }

    /**
     * Replaces bottomVSheet with a new sheet on each call, inflating the bottom or right-side
     * layout with its style; dragging is disabled in both.
     */
    private fun createVerticalBottomSheet(isBottom: Boolean = true) {
        bottomVSheet = if (isBottom) {
            val builder =
                BottomSheet.Builder(context, R.style.FinAppletTheme_BottomSheet_Cast)
            val view = LayoutInflater.from(context).inflate(
                R.layout.fin_applet_cast_v_bottom_popup_window,
                null
            )
            iniView(view)
            builder.setView(view)
            builder.enableDrag(false)
            builder.create()
        } else {
            val builder =
                BottomSheet.Builder(context, R.style.FinAppletTheme_RightSheet_Cast)
            val view = LayoutInflater.from(context).inflate(
                R.layout.fin_applet_cast_v_right_popup_window,
                null
            )
            iniView(view)
            builder.isRight(true)
            builder.enableDrag(false)
            builder.setView(view)
            builder.create()
        }
    }

    /**
     * Must run before showPopup: registers this object for lifecycle events (only when hosted by
     * FinAppHomeActivity), device discovery and the five cast action callbacks, then binds the
     * cast service.
     */
    fun init() {
        FinAppTrace.d(TAG, "init  " + this.hashCode())
        (context as? FinAppHomeActivity)?.let { homeActivity ->
            appConfig = homeActivity.mAppConfig
            homeActivity.lifecycleRegistry.addObserver(this)
        }
        DLNACastHandlerHelper.DLNACastHandler.init(context)
        DLNACastHandlerHelper.DLNACastHandler.registerDeviceListener(this)
        DLNACastHandlerHelper.DLNACastHandler.registerActionCallbacks(
            object :
                DLNACastEventListener {
                override fun onSuccess(result: String?) {
                    FinAppTrace.d(TAG, "DLNACastEventListener onSuccess : $result")
                    MainThreadHandler.getHandler().postDelayed(InitOnSuccessRunnable, 300)
                    // Adds the device just cast to the persisted history once, so its later
                    // appearances go in the connected-before section.
                    castingDev?.let {
                        val tmpList = historyConnectedDeviceIds.toMutableList()
                        if(!tmpList.contains(it.id)){
                            tmpList.add(it.id)
                            historyConnectedDeviceIds = tmpList
                        }
                    }
                    castBBarUIController.castingUIShow()
                    startTimer()
                }

                override fun onFailed(errMsg: String?) {
                    castBBarUIController.castFailedUIShow()
                    FinAppTrace.d(TAG, "DLNACastEventListener  src:${videoData?.src}.u onFailed : $errMsg")
                }
            },
            object : DLNAPauseEventListener {
                override fun onSuccess(result: Void?) {
                    FinAppTrace.d(TAG, "DLNAPauseEventListener onSuccess : $result")
                }

                override fun onFailed(errMsg: String?) {
                    FinAppTrace.d(TAG, "DLNAPauseEventListener onFailed : $errMsg")
                }
            },
            object : DLNAPlayEventListener {
                override fun onSuccess(result: Void?) {
                    FinAppTrace.d(TAG, "DLNAPlayEventListener onSuccess : $result")
                }

                override fun onFailed(errMsg: String?) {
                    FinAppTrace.d(TAG, "DLNAPlayEventListener onFailed : $errMsg")
                }
            },
            object : DLNASeekToEventListener {
                override fun onSuccess(result: Long?) {
                    FinAppTrace.d(TAG, "DLNASeekToEventListener onSuccess : $result")
                }

                override fun onFailed(errMsg: String?) {
                    FinAppTrace.d(TAG, "DLNASeekToEventListener onFailed : $errMsg")
                }
            },
            object : DLNAStopEventListener {
                override fun onSuccess(result: Void?) {
                    FinAppTrace.d(TAG, "DLNAStopEventListener onSuccess : $result")
                }

                override fun onFailed(errMsg: String?) {
                    FinAppTrace.d(TAG, "DLNAStopEventListener onFailed : $errMsg")
                }
            }
        )
        DLNACastHandlerHelper.DLNACastHandler.bindCastService(context)
    }

    override fun onStart() {
        super.onStart()
        FinAppTrace.d(TAG, "onStart")
    }

    /**
     * Each resume restarts the timer and rebinds the cast service unbound in onStop.
     */
    override fun onResume() {
        super.onResume()
        startTimer()
        FinAppTrace.d(TAG, "onResume")
        DLNACastHandlerHelper.DLNACastHandler.bindCastService(context)
    }

    override fun onPause() {
        super.onPause()
        FinAppTrace.d(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        // Unbinding failures are logged and swallowed, so the timer stop and search reset below
        // still run.
        try {
            DLNACastHandlerHelper.DLNACastHandler.unbindCastService(context)
        } catch (e: Exception) {
            e.printStackTrace()
            FinAppTrace.d(TAG, "onStop:" + e.message + " ")
        }
        FinAppTrace.d(TAG, "onStop")
        finTimer.stop()
        FinAppTrace.d(TAG, "stopTimer 2")
        // Lets the next showPopup start a fresh device search after the host comes back.
        isSearching = false
    }

    override fun onDestroy() {
        FinAppTrace.d(TAG, "onDestroy")
        // Releases the cast handler when the host is destroyed; init must run again before this
        // controller can cast.
        DLNACastHandlerHelper.DLNACastHandler.release()
        super.onDestroy()
    }

    internal val finTimer = FinTimer()
    private val repeatListener = RepeatListener(this)

    /**
     * Starts finTimer with a 1000 period, -1 and repeatListener; runs on successful cast and on
     * every resume.
     */
    @Synchronized
    private fun startTimer() {
        finTimer.start(1000, -1, repeatListener)
    }

    /**
     * Shows the sheet, then after 1000 ms starts a device search unless one was already started
     * since the last onStop.
     */
    fun showPopup() {
        showBottomSheet()
        MainThreadHandler.getHandler().postDelayed(object : Runnable {
            override fun run() {
                if (!isSearching) {
                    DLNACastHandlerHelper.DLNACastHandler.searchDevice()
                    FinAppTrace.d(TAG, "searchDevice")
                    isSearching = true
                }
            }
        }, 1000)
    }

    /**
     * Treats the popup as visible when its recycler is attached to a window.
     */
    private fun isPopupShowing() = rv_fin_cast_devices?.isAttachedToWindow == true


    fun setOnCastingUIActionListener(actionListener: CastingUIActionListener) {
        this.actionListener = actionListener
    }

    /**
     * Stores the video and sheet side, builds the sheet, and reschedules endRunnable to end the
     * loading headers 10 * 1000 ms later if no device arrives first.
     */
    fun createDevicesPopup(isBottom: Boolean = true, videoData: VideoData) {
        this.isBottom = isBottom
        this.videoData = videoData
        createVerticalBottomSheet(isBottom)
        MainThreadHandler.getHandler().removeCallbacks(endRunnable)
        MainThreadHandler.getHandler().postDelayed(endRunnable, 10 * 1000)
    }

    /**
     * Notifies onPopupShow only when the sheet is not already showing, so repeated calls do not
     * report twice.
     */
    private fun showBottomSheet() {
        bottomVSheet?.let {
            if (!it.isShowing) {
                actionListener?.onPopupShow()
                it.show()
            }
        }
    }

    /**
     * Closes the sheet through its back-press handling, then notifies onPopupHide; both are
     * skipped if no sheet was created.
     */
    private fun dismissBottomSheet() {
        bottomVSheet?.let {
            it.onBackPressed()
            actionListener?.onPopupHide()
        }
    }

    private fun dismissPopup() {
        dismissBottomSheet()
    }

    /**
     * Clears the shared cast target and stops the timer; persisted history is kept.
     */
    fun quitCast() {
        castingDev = null
        finTimer.stop()
    }

    companion object {
        /**
         * Companion field exposed as a plain static to Java, shared by every instance; used to
         * mark the active row and to record history on cast success.
         */
        @JvmField
        var castingDev: CastMediaDevice? = null
    }

    /**
     * Group keys read by groupDevice and the list builders.
     */
    private val IS_CONNECTED_KEY = "is_connected"

    private val CAN_CONNECT_KEY = "can_connect"
}
