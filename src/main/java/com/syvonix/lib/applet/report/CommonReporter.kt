/*
 * Sends one report with the app version, device details and report domain to an APM address taken
 * from the license config. The report is skipped when APM is switched off, the address is not a
 * network URL, common reporting is disabled, or the record's JSON equals the last one stored. That
 * JSON is persisted per api server and written only from the HTTP callback after a successful
 * response, so a failed send is attempted again on the next reportCommonInfo call. sendReport
 * cancels any earlier call before it enqueues a new one.
 */
package com.syvonix.lib.applet.report

import android.app.Application
import android.os.Build
import android.util.Log
import android.webkit.URLUtil
import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.client.FinStoreConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.syvonix.lib.applet.file.ext.addCommonHeaders
import com.syvonix.lib.applet.modules.common.DeviceIdProvider
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.report.model.CommonAppInfo
import com.syvonix.lib.applet.modules.report.model.CommonDeviceInfo
import com.syvonix.lib.applet.modules.report.model.CommonReportRecord
import com.syvonix.lib.applet.modules.report.model.EnvInfo
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.rest.model.BaseReq
import com.syvonix.lib.applet.rest.model.CommonReportReq
import com.syvonix.lib.applet.ssl.RequestSigner
import com.syvonix.lib.applet.utils.AppVersionUtils
import com.syvonix.lib.applet.utils.PersistentValue
import java.io.IOException
import java.util.concurrent.TimeUnit

class CommonReporter(private val application: Application,
                     finAppConfig: FinAppConfig,
                     private val finStore: FinStore) {

    /**
     * The delegate on the next property reads apiServer while the object is being built, so this
     * lazy value is resolved during construction.
     */
    private val finStoreConfig: FinStoreConfig by lazy {
        finStore.finStoreConfig
    }

    /**
     * The key includes the api server, so each server keeps its own record of the last report.
     */
    private var lastCommonReportData: String by PersistentValue(application, finStoreConfig.apiServer + "_lastCommonReportData", "")
    /**
     * Kept so that a new send can cancel a previous send that is still running.
     */
    private var currentCall: Call? = null
    private val httpClient = OkHttpClient.Builder().apply {
        a(10, TimeUnit.SECONDS)
        o(10, TimeUnit.SECONDS)
    }.k()
    private val mediaTypeJson: MediaType? by lazy {
        MediaType.d("application/json; charset=utf-8")
    }
    /**
     * A single callback is shared by all sends. prepare stores the record and returns the same
     * object, so the stored record is always the one from the latest send.
     */
    private val reportCallback = object : Callback {
        private var reportRecord: CommonReportRecord? = null

        fun prepare(request: Request, commonReportRecord: CommonReportRecord): Callback {
            reportRecord = commonReportRecord
            return this
        }

        override fun onFailure(call: Call, e: IOException) {
            FinAppTrace.e(TAG, "okHttpCallback : ${e.localizedMessage}")
        }

        // When the check below fails, the response is only logged and the stored JSON is left as
        // it was, so the report is sent again next time.
        override fun onResponse(call: Call, response: Response) {
            if (response.r() != 200) {
                Log.e(TAG, response.toString())
                return
            }
            FinAppTrace.d(TAG, "report succeed")
            // Stores the record rather than the signed request, whose timestamp and uuid would
            // never match, so the comparison in reportCommonInfo works.
            lastCommonReportData = gSon.toJson(reportRecord)
        }
    }
    private fun buildReportRecord(commonAPMUrl: String): CommonReportRecord {
        val reportDomain =
            when {
                commonAPMUrl.startsWith("http://") -> "http://" + commonAPMUrl.removePrefix("http://").substringBefore("/")
                commonAPMUrl.startsWith("https://") -> "https://" + commonAPMUrl.removePrefix("https://").substringBefore("/")
                else -> commonAPMUrl
            }
        return CommonReportRecord(
            CommonAppInfo(AppVersionUtils.getVersionName(application) ?: "", "2.39.5"),
            CommonDeviceInfo(
                DeviceIdProvider(application).getDeviceId(), Build.MODEL, "Android", Build.VERSION.RELEASE
            ),
            EnvInfo(reportDomain)
        )
    }

    fun reportCommonInfo() {
        val commonConfig = finStore.commonConfig
        val licenseConfigInfo = commonConfig.licenseConfig?.config
        // Only an explicit false stops here; a missing config or flag moves on to the URL check,
        // which returns for a null address.
        if (licenseConfigInfo?.openCommonAPM == false) return

        val commonAPMUrl = licenseConfigInfo?.commonAPMUrl
        if(!URLUtil.isNetworkUrl(commonAPMUrl)) return

        if (!commonConfig.isCommonReportEnabled()) return

        val commonReportRecord = buildReportRecord(commonAPMUrl ?: "")
        // Compares serialized JSON, so a change in app version, device id, model, OS release or
        // domain causes a resend.
        val lastCommonReportDataTmp = gSon.toJson(commonReportRecord)

        if (lastCommonReportDataTmp == lastCommonReportData) {
            FinAppTrace.d(TAG, "common info does not change")
            return
        }

        sendReport(commonReportRecord)
    }

    fun sendReport(commonReportRecord: CommonReportRecord) {
        FinAppTrace.d(TAG, "report commonInfo : $commonReportRecord")
        currentCall?.cancel()
        // The key source depends on the crypt type, and a missing secret becomes an empty string.
        val sdkKeys = fetchSdkKeys()
        val key = sdkKeys["key"]
        val secret = sdkKeys["secret"] ?: ""
        val httpRequest = Request.Builder()
        addCommonHeaders(
            httpRequest,
            finStoreConfig.sdkKey,
            finStoreConfig.fingerprint,
            finStoreConfig.cryptType)
        httpRequest.j("${commonReportRecord.env_info.domain}/api/v1/mop/runtime/data-report/apm/common")
        val commonReportReq: BaseReq = CommonReportReq(commonReportRecord)
        // The signature covers the request's timestamp, its uuid and the secret, using the
        // configured crypt type.
        commonReportReq.sign = RequestSigner.sign(
            secret,
            finStoreConfig.cryptType,
            "timestamp=${commonReportReq.timestamp}",
            "uuid=${commonReportReq.uuid}",
            "secret=$secret"
        )
        httpRequest.a(RequestBody.create(mediaTypeJson, gSon.toJson(commonReportReq)))
        val httpRequestBuilt = httpRequest.h()
        val call = httpClient.newCall(httpRequestBuilt)
        currentCall = call
        // The call runs asynchronously, and its result reaches reportCallback, which now holds
        // this record.
        call?.enqueue(reportCallback.prepare(httpRequestBuilt, commonReportRecord))
    }

    private fun fetchSdkKeys(): Map<String, String> {
        val finoLicenseService = FinoChatSDKCoreClient.getInstance().finoLicenseService()
        return when (finStoreConfig.cryptType) {
            "SM" -> finoLicenseService.getSDKKeyBySMx()
            else -> finoLicenseService.getSDKKey()
        }
    }

    companion object {
        private const val TAG = "CommonReporter"
    }
}
