/*
 * Batches stored events for one API server and posts them, signed, through StoreApiProvider, using
 * a server-sent config to decide when and what to send. It plugs into eventRecorder as an
 * EventInterceptor. handleEvent filters by event type, and confirmEvent sends large single events
 * on their own through reportSingle. onEventStored runs checkReport, which moves stored events
 * through reportEvents, sendRecord and sendBatch. Each send first reads the config and is dropped
 * if not reportable, waits a random delay, retries once after 30 seconds on failure, and feeds a
 * successful response's config back to reportConfigManager. Nothing is received until register is
 * called.
 */
package com.syvonix.lib.applet.report

import android.annotation.SuppressLint
import android.app.Application
import android.os.AsyncTask
import android.os.Build
import android.os.SystemClock
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.modules.common.DeviceManager
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.file.AppletActivityKind
import com.syvonix.lib.applet.file.NumberUtils
import com.syvonix.lib.applet.modules.report.model.AppInfo
import com.syvonix.lib.applet.modules.report.model.DeviceInfo
import com.syvonix.lib.applet.modules.report.model.Event
import com.syvonix.lib.applet.modules.report.model.PrivateReportRecord
import com.syvonix.lib.applet.modules.report.model.ReportConfigCache
import com.syvonix.lib.applet.modules.report.model.toEvent
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.n.b.b
import com.syvonix.lib.applet.n.b.d_2
import com.syvonix.lib.applet.n.b.l
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.PrivateReportExp
import com.syvonix.lib.applet.rest.model.PrivateReportReq
import com.syvonix.lib.applet.rest.model.ReportConfig
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.store.api.StoreApiProvider
import com.syvonix.lib.applet.utils.AppVersionUtils
import com.syvonix.lib.applet.utils.PersistentValue

internal class PrivateReporter(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStore: FinStore
) : EventRecorder.EventInterceptor {

    /**
     * Stored under a key built from the API server, so each server keeps its own timestamp; the
     * default 0 means none is stored yet.
     */
    private var lastReportTime by PersistentValue(application, "${finStore.getFinStoreConfig().apiServer}_lastReportTime", 0L)

    private val finStoreConfig by lazy { finStore.getFinStoreConfig() }
    private val deviceManager by lazy { DeviceManager(application) }
    private val reportConfigManager by lazy { PrivateReportConfigManager(application, finStore) }

    /**
     * Passed unchanged to every reportApmPrivate call: "gzip" when APM compression is enabled,
     * otherwise empty.
     */
    private val compressType: String = if (finAppConfig.isEnableApmDataCompression) "gzip" else ""

    init {
        // A stored 0 is replaced by now, so on first use a time-based send waits a full
        // reportInterval; only the count threshold can trigger one earlier.
        if (lastReportTime == 0L) {
            lastReportTime = System.currentTimeMillis()
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun reportSingle(req: PrivateReportReq) {
        // Captured from the enclosing function, so the nested singleReport calls share one
        // counter; once it reaches 1, further failures stop retrying.
        var retryCount = 0
        fun singleReport() {
            // Runs after a failure and its 30 s wait, and calls resetData with the same secret and
            // crypt type used for generateSign before sending again.
            val retryAction: () -> Unit = {
                // 失败即重试
                if (retryCount < 1) {
                    FinAppTrace.d("PrivateReporter", "singleReport onRetry")
                    req.resetData(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
                    singleReport()
                    retryCount++
                }
            }

            val sendAction: () -> Unit = {

                StoreApiProvider.getStoreApi().reportApmPrivate(gSon.toJson(finStoreConfig), req, compressType).m(object : d_2<ApiResponse<ReportConfig>> {
                    // Transport failure: a pool thread sleeps 30,000 ms and then runs retryAction,
                    // so the callback thread is not blocked.
                    override fun onFailure(call: b<ApiResponse<ReportConfig>>, t: Throwable) {
                        FinAppTrace.d("RestUtil", "request onFailure:${t.localizedMessage}")
                        FinAppTrace.e("PrivateReporter", "singleReport error : ${t.localizedMessage}")
                        object : AsyncTask<Any, Any, Any>() {
                            override fun doInBackground(vararg params: Any?): Any? {
                                SystemClock.sleep(30_000L)
                                retryAction()
                                return null
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }

                    // On the branch that reads the body, its data goes to updateReportConfig, so
                    // later threshold, interval and type checks use the server's latest config.
                    override fun onResponse(call: b<ApiResponse<ReportConfig>>, response: l<ApiResponse<ReportConfig>>) {
                        if (response.g()) {
                            val content = response.c() as ApiResponse<ReportConfig>
                            FinAppTrace.d("PrivateReporter", "singleReport success $req")
                            reportConfigManager.updateReportConfig(content.data)
                        } else {
                            FinAppTrace.d("RestUtil", "response is not successful:$response")
                            val errorBody = response.e()?.v()
                            // The log uses the server's error field when it is non-blank,
                            // otherwise the raw error body.
                            val errorStr = getResponseError(errorBody)?.error?.takeIf { it.isNotBlank() }
                                ?: errorBody
                            FinAppTrace.e("PrivateReporter", "singleReport error : ${Throwable(errorStr).localizedMessage}")
                            object : AsyncTask<Any, Any, Any>() {
                                override fun doInBackground(vararg params: Any?): Any? {
                                    SystemClock.sleep(30_000L)
                                    retryAction()
                                    return null
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        }
                    }
                })
            }

            // 随机延迟
            val delay = (0..100_000L).random()
            // delay is drawn from 0 to 100,000 ms inclusive, so sends are spread over up to 100 s;
            // a retry goes through this again, landing 30 to 130 s after a failure.
            FinAppTrace.d("PrivateReporter", "singleReport delay : $delay")
            // Sleeping happens on THREAD_POOL_EXECUTOR, so the caller returns at once.
            object : AsyncTask<Any, Any, Any>() {
                override fun doInBackground(vararg params: Any?): Any? {
                    SystemClock.sleep(delay)
                    sendAction()
                    return null
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        // Reportable is checked only once, before the first attempt; retries call singleReport
        // directly without checking it again.
        reportConfigManager.getReportConfig(object : PrivateReportConfigManager.ReportConfigCallback {
            override fun onReportConfig(reportConfigCache: ReportConfigCache) {
                if (reportConfigCache.reportable) {
                    singleReport()
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun sendRecord(list: List<ReportEvent>, record: PrivateReportRecord) {
        FinAppTrace.d("PrivateReporter", "report : $record")
        // The request carries the device id in its extension part and is signed with the SDK
        // secret and crypt type before the first send.
        val req = PrivateReportReq(record, PrivateReportExp(deviceManager.getDeviceId()))
        req.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        sendBatch(list, req)
    }

    /**
     * 发送事件
     */
    @SuppressLint("StaticFieldLeak")
    private fun sendBatch(list: List<ReportEvent>, req: PrivateReportReq) {
        // Set before the send and before the reportable check, so checkReport's interval counts
        // from this attempt even if the request fails or is skipped.
        lastReportTime = System.currentTimeMillis()
        // Runs before the config check and the network call, so the list is handed to uploadEvents
        // whether or not the request is sent.
        eventRecorder.uploadEvents(finStoreConfig.apiServer, list)
        var retryCount = 0
        // 重试最终行为
        val reportTimeLog: () -> Unit = {
            FinAppTrace.d("PrivateReporter", "report lastReportTime : $lastReportTime")
        }

        // Same delay, send and single-retry flow as singleReport, plus a log of lastReportTime
        // after a success or once retries are used up.
        fun batchReport() {
            val retryAction: () -> Unit = {
                // 失败即重试
                if (retryCount < 1) {
                    FinAppTrace.d("PrivateReporter", "report onRetry")
                    req.resetData(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
                    batchReport()
                    retryCount++
                } else {
                    // Reached when a retry has already been made; it only logs lastReportTime.
                    reportTimeLog()
                }
            }

            val sendAction: () -> Unit = {
                FinAppTrace.d("PrivateReporter", "server : ${finStoreConfig.apiServer}\r\nreq : $req")
                StoreApiProvider.getStoreApi().reportApmPrivate(gSon.toJson(finStoreConfig), req, compressType).m(object : d_2<ApiResponse<ReportConfig>> {
                    override fun onFailure(call: b<ApiResponse<ReportConfig>>, t: Throwable) {
                        FinAppTrace.d("RestUtil", "request onFailure:${t.localizedMessage}")
                        FinAppTrace.e("PrivateReporter", "report error : ${t.localizedMessage}")
                        object : AsyncTask<Any, Any, Any>() {
                            override fun doInBackground(vararg params: Any?): Any? {
                                SystemClock.sleep(30_000L)
                                retryAction()
                                return null
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }

                    override fun onResponse(call: b<ApiResponse<ReportConfig>>, response: l<ApiResponse<ReportConfig>>) {
                        if (response.g()) {
                            val content = response.c() as ApiResponse<ReportConfig>
                            FinAppTrace.d("PrivateReporter", "report success")
                            reportConfigManager.updateReportConfig(content.data)
                            // Only logged here; lastReportTime was already updated before sending.
                            reportTimeLog()
                        } else {
                            FinAppTrace.d("RestUtil", "response is not successful:$response")
                            val errorBody = response.e()?.v()
                            val errorStr = getResponseError(errorBody)?.error?.takeIf { it.isNotBlank() }
                                ?: errorBody
                            FinAppTrace.e("PrivateReporter", "report error : ${Throwable(errorStr).localizedMessage}")
                            object : AsyncTask<Any, Any, Any>() {
                                override fun doInBackground(vararg params: Any?): Any? {
                                    SystemClock.sleep(30_000L)
                                    retryAction()
                                    return null
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        }
                    }
                })
            }

            // 随机延迟
            val delay = (0..100_000L).random()
            FinAppTrace.d("PrivateReporter", "report delay : $delay")
            object : AsyncTask<Any, Any, Any>() {
                override fun doInBackground(vararg params: Any?): Any? {
                    SystemClock.sleep(delay)
                    sendAction()
                    return null
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        // When the config is not reportable nothing is sent, but the timestamp and uploadEvents
        // steps above have already run.
        reportConfigManager.getReportConfig(object : PrivateReportConfigManager.ReportConfigCallback {
            override fun onReportConfig(reportConfigCache: ReportConfigCache) {
                if (reportConfigCache.reportable) {
                    batchReport()
                }
            }
        })
    }

    /**
     * list is the stored rows passed on to uploadEvents; events is the converted payload.
     * createTime is taken when the record is built, not when it is sent.
     */
    private fun reportEvents(list: List<ReportEvent>, events: List<Event<Any>>) {
        val appInfo = buildAppInfo()
        val deviceInfo = buildDeviceInfo()
        val createTime = System.currentTimeMillis()
        // A null apmExtendInfo becomes an empty map, so the record always has a non-null
        // extendInfo.
        val extendInfo = finAppConfig.apmExtendInfo ?: mapOf()
        sendRecord(list, PrivateReportRecord(appInfo, deviceInfo, events, createTime, extendInfo))
    }

    /**
     * 检查上报条件
     */
    private fun checkReport() {
        FinAppTrace.d("PrivateReporter", "checkReport events lastReportTime : $lastReportTime")
        // 条数判定
        val events: List<ReportEvent>? = eventRecorder.queryEvents(finStoreConfig.apiServer, 300)
        // count is null only when events is null; both cases and an empty list end the check below
        // without sending.
        val count = events?.size
        FinAppTrace.d("PrivateReporter", "checkReport events : $count, $events")
        if (events == null || count == null || count < 1) {
            return
        }
        reportConfigManager.getReportConfig(object : PrivateReportConfigManager.ReportConfigCallback {
            override fun onReportConfig(reportConfigCache: ReportConfigCache) {
                FinAppTrace.d("PrivateReporter", "checkReport reportConfigCache : $reportConfigCache")
                // Reaching reportCountThreshold sends at once. Below it, time decides: with
                // threshold 50, 10 events, reportInterval 60,000 and lastReportTime 20,000 ms ago,
                // 20,000 < 60,000 returns without sending.
                if (count < reportConfigCache.reportCountThreshold) {
                    FinAppTrace.d("PrivateReporter", "checkReport lastReportTime : $lastReportTime")
                    // 只有当有上次请求时间的时候才判断时间间隔，否则不处理
                    if (lastReportTime > 0) {
                        // 时间判定
                        val interval = System.currentTimeMillis() - lastReportTime
                        FinAppTrace.d("PrivateReporter", "checkReport interval : $interval")
                        if (interval < reportConfigCache.reportInterval) {
                            FinAppTrace.d("PrivateReporter", "checkReport interval : $interval, ${reportConfigCache.reportInterval}")
                            return
                        }
                    }
                }
                // Sends all rows returned by queryEvents in one batch.
                val list = events.map { it.toEvent() }
                reportEvents(events, list)
                return
            }
        })
    }

    private fun buildAppInfo(): AppInfo {
        val appName = AppVersionUtils.getAppName(application) ?: ""
        val appVersion = AppVersionUtils.getVersionName(application) ?: ""
        val packageName = AppVersionUtils.getPackageName(application) ?: ""
        val sdkKey = finStoreConfig.sdkKey
        // Fixed string reported as the SDK version in every record.
        val sdkVersion = "2.39.5"
        val fingerprint = finStoreConfig.fingerprint
        return AppInfo(appName, appVersion, packageName, sdkKey, sdkVersion, fingerprint)
    }

    @SuppressLint("HardwareIds")
    private fun buildDeviceInfo(): DeviceInfo {
        val brand = Build.BRAND
        val model = Build.MODEL
        val deviceId = deviceManager.getDeviceId()
        // Built as width*height from AppletActivityKind, e.g. "1080*2400".
        val resolution = "${(AppletActivityKind.getScreenWidth(application))}*${AppletActivityKind.getScreenHeight(application)}"
        val systemVersion = Build.VERSION.RELEASE
        return DeviceInfo(deviceId, "Android", systemVersion, brand, model, resolution)
    }

    /**
     * The result is true only when the event's apiUrl matches this server and its eventType is in
     * the config's reportMsgTypes; otherwise it is false.
     */
    override fun handleEvent(event: ReportEvent, result: (Boolean) -> Unit) {
        if (event.apiUrl == finStoreConfig.apiServer) {
            reportConfigManager.getReportConfig(object : PrivateReportConfigManager.ReportConfigCallback {
                override fun onReportConfig(reportConfigCache: ReportConfigCache) {
                    val eventType: String = event.eventType
                    val reportMsgTypes: List<String> = reportConfigCache.reportMsgTypes
                    FinAppTrace.d("PrivateReporter", "onCheckEventType $eventType, $reportMsgTypes")
                    // An exact match against the list; an empty reportMsgTypes rejects every type.
                    result(reportMsgTypes.contains(eventType))
                }
            })
        } else {
            result(false)
        }
    }

    /**
     * Only events for this server trigger checkReport, so a store for another server never sends
     * this server's batch.
     */
    override fun onEventStored(event: ReportEvent) {
        if (event.apiUrl == finStoreConfig.apiServer) {
            checkReport()
        }
    }

    /**
     * Builds and signs a one-event request up front so its serialized size can be compared against
     * the config threshold.
     */
    override fun confirmEvent(event: ReportEvent, result: (Boolean) -> Unit) {
        // 处理单独请求
        if (event.apiUrl == finStoreConfig.apiServer) {
            val record = PrivateReportRecord(
                appInfo = buildAppInfo(),
                deviceInfo = buildDeviceInfo(),
                eventList = listOf(event.toEvent()),
                createTime = System.currentTimeMillis(),
                extendInfo = finAppConfig.apmExtendInfo ?: mapOf()
            )
            val req = PrivateReportReq(
                record,
                PrivateReportExp(deviceManager.getDeviceId())
            ).apply { generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType) }
            // 获取最新配置
            reportConfigManager.getReportConfig(object : PrivateReportConfigManager.ReportConfigCallback {
                override fun onReportConfig(reportConfigCache: ReportConfigCache) {
                    // Size is the byte length of the signed request's JSON in the platform's
                    // default encoding, taken as an Int.
                    val reqSize = NumberUtils.orZero(gSon.toJson(req)?.toByteArray()?.size).toInt()
                    FinAppTrace.d("PrivateReporter", "onCheckSingleReport reqSize : $reqSize, event : $event, reportConfigCache : $reportConfigCache")
                    // Strictly greater sends it alone and reports true; e.g. threshold 2,048 and
                    // 3,000 bytes goes to reportSingle, while exactly 2,048 bytes reports false.
                    if (reqSize > reportConfigCache.reportMsgSizeThreshold) {
                        reportSingle(req)
                        result(true)
                    } else {
                        result(false)
                    }
                }
            })
        } else {
            result(false)
        }
    }

    /**
     * Synchronous counterpart of the apiUrl check repeated in handleEvent, onEventStored and
     * confirmEvent.
     */
    override fun acceptsEvent(event: ReportEvent): Boolean {
        return event.apiUrl == finStoreConfig.apiServer
    }

    /**
     * Registers this reporter with eventRecorder; until then none of the interceptor methods are
     * called.
     */
    fun register() {
        eventRecorder.registerCallback(this)
    }

}
