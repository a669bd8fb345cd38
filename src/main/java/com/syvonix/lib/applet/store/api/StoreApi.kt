/*
 * Declares the applet store's HTTP endpoints as a Retrofit interface, which the provider functions
 * turn into clients. Every method sends the store configuration JSON in the
 * fin-applet-store-config-json header. POST methods carry a request body, while GET methods add
 * timestamp, uuid and sign query parameters. Those three are Kotlin default arguments, so when
 * omitted they are computed on the calling side, left to right, before Retrofit sees the call.
 * Each method returns an unexecuted Call, so nothing is sent until the caller runs execute or
 * enqueue.
 */
package com.syvonix.lib.applet.store.api

import com.syvonix.lib.applet.ssl.signWithStoreConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletInfoReq
import com.syvonix.lib.applet.rest.model.AppletInfoVersionReq
import com.syvonix.lib.applet.rest.model.DomainCrtReq
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.FinStoreApp
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.GrayAppletVersionBatchReq
import com.syvonix.lib.applet.rest.model.GrayAppletVersionBatchResp
import com.syvonix.lib.applet.rest.model.GrayAppletVersionReq
import com.syvonix.lib.applet.rest.model.LicenseConfigCipherText
import com.syvonix.lib.applet.rest.model.PrivacyDoc
import com.syvonix.lib.applet.rest.model.PrivacySetting
import com.syvonix.lib.applet.rest.model.PrivateReportReq
import com.syvonix.lib.applet.rest.model.ReportConfig
import com.syvonix.lib.applet.sdk.model.ParsedAppletInfo
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import java.util.UUID

/**
 * Several paths are declared twice: once with the payload wrapped in EncryptInfo, and once with
 * the bare payload. Each pair shares its path and parameters, and the caller chooses the variant
 * by the response type it expects.
 */
internal interface StoreApi {

    /**
     * Posts the version request with the device id header; no signature query is added, and the
     * response is declared inside EncryptInfo.
     */
    @POST("runtime/app/version/info")
    fun getAppletVersionInfo(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-device-id") mopDeviceId: String,
        @Body appletInfoVersionReq: AppletInfoVersionReq
    ): Call<ApiResponse<EncryptInfo<FinStoreApp>>>

    /**
     * Content-Encoding comes from the caller and is sent as given; this declaration itself does
     * not encode the body.
     */
    @POST("runtime/data-report/apm/private")
    fun reportApmPrivate(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Body
        request: PrivateReportReq,
        @Header("Content-Encoding") contentEncoding: String
    ): Call<ApiResponse<ReportConfig>>

    /**
     * The certificate comes back as a plain string inside ApiResponse; this request sends neither
     * a device id header nor a signature query.
     */
    @POST("runtime/domain/crt")
    fun getDomainCertificate(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Body domainCrtReq: DomainCrtReq
    ): Call<ApiResponse<String>>

    /**
     * Uses the same path and body as getGrayAppletVersionBatch below and differs only in the
     * EncryptInfo wrapper around the batch response.
     */
    @POST("runtime/gray-release/batch/app")
    fun getGrayAppletVersionBatchEncrypted(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-device-id") mopDeviceId: String,
        @Body
        request: GrayAppletVersionBatchReq
    ): Call<ApiResponse<EncryptInfo<GrayAppletVersionBatchResp>>>

    @POST("runtime/gray-release/batch/app")
    fun getGrayAppletVersionBatch(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-device-id") mopDeviceId: String,
        @Body
        request: GrayAppletVersionBatchReq
    ): Call<ApiResponse<GrayAppletVersionBatchResp>>

    @POST("runtime/gray-release/app")
    fun getGrayAppletVersionEncrypted(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-device-id") mopDeviceId: String,
        @Header("hashcode") hashCode: String?,
        @Body
        request: GrayAppletVersionReq
    ): Call<ApiResponse<EncryptInfo<FinStoreApp>>>

    @POST("runtime/gray-release/app")
    fun getGrayAppletVersion(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-device-id") mopDeviceId: String,
        @Header("hashcode") hashCode: String?,
        @Body
        request: GrayAppletVersionReq
    ): Call<ApiResponse<FinStoreApp>>

    /**
     * hashCode and qrcodeSign may each be null, and each null one is dropped from the headers
     * independently of the other.
     */
    @POST("runtime/build/app-info")
    fun getBuildAppInfoEncrypted(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-device-id") mopDeviceId: String,
        @Header("hashcode") hashCode: String?,
        @Header("mop-qrcode-sign") qrcodeSign: String?,
        @Body req: AppletInfoReq
    ): Call<ApiResponse<EncryptInfo<FinStoreApp>>>

    @POST("runtime/build/app-info")
    fun getBuildAppInfo(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-device-id") mopDeviceId: String,
        @Header("hashcode") hashCode: String?,
        @Header("mop-qrcode-sign") qrcodeSign: String?,
        @Body req: AppletInfoReq
    ): Call<ApiResponse<FinStoreApp>>

    /**
     * appId and version fill the path and are not passed to signWithStoreConfig, so the signature
     * covers only timestamp and uuid. timestamp is whole seconds: a clock reading of 5999 ms gives
     * 5. sign's default can read timestamp and uuid only because they are declared before it, so
     * moving sign earlier would not compile. A caller who supplies timestamp or uuid but omits
     * sign gets a signature over the supplied values, while passing sign explicitly skips the
     * computation.
     */
    @GET("runtime/app/{appId}/{version}")
    fun getAppletInfo(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-device-id") mopDeviceId: String,
            @Path("appId") appId: String,
            @Path("version") version: Int,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<FinStoreApp>>

    /**
     * The qrcode text is both a query parameter and the first signed piece. Here and in every
     * other signed GET, the pieces follow the alphabetical order of the query names, in this case
     * qrcode, timestamp, uuid.
     */
    @GET("runtime/qrcode/app")
    fun parseAppletInfoFromWXQrCode(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Query("qrcode") qrcode: String,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "qrcode=$qrcode",
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<ParsedAppletInfo>>

    /**
     * searchText is signed as given, and Retrofit URL-encodes the query value afterwards. The
     * signed string therefore holds the raw text, not the encoded one.
     */
    @GET("runtime/search/app")
    fun searchApplets(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Query("searchText") searchText: String,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "searchText=$searchText",
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<SearchAppletResponse>>

    /**
     * deviceUuid is a query parameter separate from the random per-call uuid, and both are signed.
     */
    @GET("runtime/data-report/config")
    fun getReportConfig(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Query("deviceUuid") deviceUuid: String,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "deviceUuid=$deviceUuid",
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<ReportConfig>>

    /**
     * appId is only a path segment, so, as in getAppletInfo, it is left out of the signature.
     */
    @GET("runtime/privacy/setting/get/{appId}")
    fun getAppletPrivacy(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Path("appId") appId: String,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<PrivacySetting>>

    /**
     * Signs the same way as getAppletPrivacy; only the path and response type differ.
     */
    @GET("runtime/privacy/doc/get/{appId}")
    fun getAppletPrivacyDoc(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Path("appId") appId: String,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<PrivacyDoc>>

    /**
     * isSign defaults to 0 and is signed as isSign=0 unless overridden. Kotlin picks this overload
     * when a String follows the config JSON, and deviceId then becomes a signed piece.
     */
    @GET("runtime/control/config-info")
    fun getLicenseConfig(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Query("deviceId") deviceId: String,
        @Query("isSign") isSign: Int = 0,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "deviceId=$deviceId",
            "isSign=$isSign",
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<LicenseConfigCipherText>>

    /**
     * A call with only the config JSON, or with an Int after it, resolves to this overload. The
     * signature then covers isSign, timestamp and uuid, with no deviceId.
     */
    @GET("runtime/control/config-info")
    fun getLicenseConfig(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Query("isSign") isSign: Int = 0,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "isSign=$isSign",
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<LicenseConfigCipherText>>

    /**
     * sdkPlat has a default but comes before the required sdkVer, so callers must pass sdkVer by
     * name or also supply sdkPlat. The basic-pack version and organId headers are not signed; only
     * the four query pieces are.
     */
    @GET("runtime/latest-basic-pack")
    fun getLatestFrameworkInfo(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-basic-pack-version") basicPackVersion: String,
        @Header("organId") organId: String,
        @Query("sdkPlat") sdkPlat: String = "Android",
        @Query("sdkVer") sdkVer: String,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "sdkPlat=$sdkPlat",
            "sdkVer=$sdkVer",
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<FrameworkInfo>>

    /**
     * Sends the same request as getLatestFrameworkInfo; only the response is declared inside
     * EncryptInfo.
     */
    @GET("runtime/latest-basic-pack")
    fun getLatestFrameworkInfoV2(
        @Header("fin-applet-store-config-json") storeConfigJson: String,
        @Header("mop-basic-pack-version") basicPackVersion: String,
        @Header("organId") organId: String,
        @Query("sdkPlat") sdkPlat: String = "Android",
        @Query("sdkVer") sdkVer: String,
        @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
        @Query("uuid") uuid: String = UUID.randomUUID().toString(),
        @Query("sign") sign: String = signWithStoreConfig(
            storeConfigJson,
            "sdkPlat=$sdkPlat",
            "sdkVer=$sdkVer",
            "timestamp=$timestamp",
            "uuid=$uuid"
        )
    ): Call<ApiResponse<EncryptInfo<FrameworkInfo>>>
}
