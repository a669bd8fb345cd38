/*
 * Keeps the reporting settings in persistent storage and loads them from the store server when the
 * stored copy is missing or stale. checkReportConfigCache is the entry point: it either hands back
 * the stored ReportConfigCache or calls requestReportConfig, which converts the server's
 * ReportConfig in updateReportConfigCache and re-reads it in loadReportConfigCache before calling
 * back. All three paths read or write the one persisted JSON string behind
 * reportConfigCacheString. The server values are in seconds and kilobytes, and the stored ones are
 * in milliseconds and bytes. When the request fails, defaults stamped with the current time are
 * stored, so the server is not asked again for 24 hours.
 */
package com.syvonix.lib.applet.core.report

import android.app.Application
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.common.DeviceManager
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.report.model.ReportConfigCache
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.network.api.ApiCall
import com.syvonix.lib.applet.network.api.ApiCallResponse
import com.syvonix.lib.applet.network.api.ApiCallback
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.ReportConfig
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.store.api.StoreApiProvider
import com.syvonix.lib.applet.utils.PersistentValue

/**
 * Log tag for the reporting messages; TAG_RESTUTIL is used only for the raw network diagnostics.
 */
private const val KEY_REPORT = "PrivateReportConfig"
private const val TAG_RESTUTIL = "RestUtil"

class ReportConfigManager(
    private val application: Application,
    private val finStore: FinStore
) {
    /**
     * Store config and device manager are built on first use, through the finStoreConfig and
     * deviceManager getters at the bottom.
     */
    private val finStoreConfigLazy = lazy { finStore.getConfig() }
    private val deviceManagerLazy = lazy { DeviceManager(application) }
    /**
     * The storage key starts with the API server, so each server keeps its own cache. The default
     * applies when nothing has been stored yet.
     */
    private val reportConfigCache =
        PersistentValue(application, "${finStore.getConfig().apiServer}_reportConfigCache", "")
    /**
     * Delegated property: each read and write goes through reportConfigCache to persistent
     * storage.
     */
    private var reportConfigCacheString by reportConfigCache

    /**
     * Fallback in server units (seconds, kilobytes). It is stored through updateReportConfigCache
     * when the request fails, which turns 43200 s into 43,200,000 ms and 10 into 10240 bytes.
     */
    private fun defaultReportConfig(): ReportConfig {
        return ReportConfig(
            reportable = true,
            reportCountThreshold = 100,
            reportInterval = 12 * 60 * 60,
            reportMsgSizeThreshold = 10,
            reportMsgTypes = listOf("applet_start")
        )
    }

    /**
     * Fallback already in cache units (milliseconds, bytes). cacheTime -1 makes it count as stale
     * at the next check.
     */
    private fun defaultReportConfigCache(): ReportConfigCache {
        return ReportConfigCache(
            reportable = true,
            reportCountThreshold = 100,
            reportInterval = 12 * 60 * 60 * 1000,
            reportMsgSizeThreshold = 10 * 1024,
            reportMsgTypes = listOf("applet_start"),
            cacheTime = -1L
        )
    }

    /**
     * Each branch ends in exactly one onReportConfigLoaded call, either now or from the network
     * callback.
     */
    fun checkReportConfigCache(callback: ReportConfigCallback) {
        var reportConfigCache = ReportConfigCache.fromJson(reportConfigCacheString)
        FinAppTrace.d(KEY_REPORT, "checkReportConfigCache reportConfigCache : $reportConfigCache")
        if (reportConfigCache == null) {
            requestReportConfig(callback)
        } else {
            val cacheTime = reportConfigCache.cacheTime
            // Entries older than 24 h (86,400,000 ms) are refetched. Stored at T, a check at T+25h
            // requests again, and one at T+23h returns the cache.
            if ((System.currentTimeMillis() - cacheTime) > 24 * 60 * 60 * 1000) {
                requestReportConfig(callback)
            } else {
                callback.onReportConfigLoaded(reportConfigCache)
            }
        }
    }

    /**
     * Sends the store config as JSON plus the device id, then persists whatever the outcome yields
     * before calling back.
     */
    private fun requestReportConfig(callback: ReportConfigCallback) {
        val storeApi =
            StoreApiProvider.getStoreApi()
        storeApi.getReportConfig(
            gSon.toJson(finStoreConfig),
            deviceManager.checkAndGetDeviceId()
        )
            .enqueue(object :
                ApiCallback<ApiResponse<ReportConfig>> {
                override fun onResponse(
                    call: ApiCall<ApiResponse<ReportConfig>>,
                    response: ApiCallResponse<ApiResponse<ReportConfig>>
                ) {
                    if (response.isSuccessful()) {
                        val apiResponse = response.body() as ApiResponse<ReportConfig>
                        FinAppTrace.d(KEY_REPORT, "getReportConfig success")
                        // If data is null, updateReportConfigCache returns without writing, and
                        // the previous cache (or the default) is returned.
                        val reportConfig = apiResponse.data
                        updateReportConfigCache(reportConfig)
                        callback.onReportConfigLoaded(loadReportConfigCache())
                    } else {
                        FinAppTrace.d(TAG_RESTUTIL, "response is not successful:$response")
                        val errorBodyStr = response.errorBody()?.string()
                        // Prefers the parsed error field when it is non-blank, otherwise falls
                        // back to the raw error body.
                        val errorMsg = getResponseError(errorBodyStr)?.error?.takeIf { it.isNotBlank() } ?: errorBodyStr
                        // The Throwable is only built to log its message; nothing throws it.
                        Throwable(errorMsg).also {
                            FinAppTrace.e(KEY_REPORT, "getReportConfig error : ${it.localizedMessage}")
                        }
                        // Defaults are stored with the current cacheTime, so a server error
                        // suppresses retries for the next 24 hours.
                        updateReportConfigCache(defaultReportConfig())
                        callback.onReportConfigLoaded(loadReportConfigCache())
                    }
                }

                override fun onFailure(call: ApiCall<ApiResponse<ReportConfig>>, t: Throwable) {
                    FinAppTrace.d(TAG_RESTUTIL, "request onFailure:${t.localizedMessage}")
                    FinAppTrace.e(KEY_REPORT, "getReportConfig error : ${t.localizedMessage}")
                    // Network failure is handled the same as an error response: store defaults,
                    // then call back.
                    updateReportConfigCache(defaultReportConfig())
                    callback.onReportConfigLoaded(loadReportConfigCache())
                }
            })
    }

    /**
     * Returns the stored cache or, if none parses, the millisecond/byte defaults. Either way, the
     * result is written back as freshly serialized JSON.
     */
    private fun loadReportConfigCache(): ReportConfigCache {
        var loadReportConfigCache = ReportConfigCache.fromJson(reportConfigCacheString)
        FinAppTrace.d(KEY_REPORT, "getReportConfigCache reportConfigCache : $loadReportConfigCache")
        if (loadReportConfigCache == null) {
            loadReportConfigCache = defaultReportConfigCache()
        }
        reportConfigCacheString = loadReportConfigCache.toJson()
        FinAppTrace.d(KEY_REPORT, "getReportConfigCache reportConfigCacheString : $reportConfigCacheString")
        return loadReportConfigCache
    }

    /**
     * Converts a server ReportConfig into the stored form. A null config is ignored and leaves the
     * existing cache untouched.
     */
    fun updateReportConfigCache(reportConfig: ReportConfig?) {
        FinAppTrace.d(KEY_REPORT, "updateReportConfigCache reportConfig : $reportConfig")
        if (reportConfig == null) return
        // reportable is true only when the server sends true explicitly. Missing numbers fall back
        // to the defaults. The interval is scaled from s to ms (3600 becomes 3,600,000) and the
        // size from KB to bytes (20 becomes 20480). cacheTime is stamped with now to start the
        // 24-hour window.
        val reportCache = ReportConfigCache(
            reportable = reportConfig.reportable == true,
            reportCountThreshold = reportConfig.reportCountThreshold?.toInt() ?: 100,
            reportInterval = (reportConfig.reportInterval?.toInt()?.times(1000) ?: (12 * 60 * 60 * 1000)),
            reportMsgSizeThreshold = reportConfig.reportMsgSizeThreshold?.toInt()?.times(1024) ?: (10 * 1024),
            reportMsgTypes = reportConfig.reportMsgTypes?.toList() ?: listOf("applet_start"),
            cacheTime = System.currentTimeMillis()
        ).toJson()
        FinAppTrace.d(KEY_REPORT, "updateReportConfigCache reportConfigCacheString : $reportCache")
        reportConfigCacheString = reportCache
    }

    private val finStoreConfig: FinStoreConfig
        get() = finStoreConfigLazy.value
    private val deviceManager: DeviceManager
        get() = deviceManagerLazy.value

    /**
     * Receives the resolved cache after a check, whether it came from storage, the server or the
     * defaults.
     */
    interface ReportConfigCallback {
        fun onReportConfigLoaded(reportConfigCache: ReportConfigCache)
    }
}
