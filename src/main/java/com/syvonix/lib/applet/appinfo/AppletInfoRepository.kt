/*
 * Fetches applet metadata from the store server, either blocking the caller (getAppletInfo) or
 * through callbacks (loadAppletInfo, loadQrCodeAppletInfo). Each entry point chooses between a
 * review-version request and a gray-release request, and between the plain and the encrypted store
 * API according to finStoreConfig.encryptServerData. Blocking requests go through handleResponse
 * or handleEncryptedResponse, which call execute. Callback requests go through enqueueInfo or
 * enqueueEncryptedInfo, which enqueue the call and process the reply inside runAsync. Encrypted
 * paths tag the request with a random uuid and accept a decrypted payload only when it echoes that
 * uuid. HTTP errors and transport failures become an ApiError for the caller and are also passed
 * to reportEvent, which records only those for "release" applets.
 */
package com.syvonix.lib.applet.appinfo

import android.annotation.SuppressLint
import android.app.Application
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.file.isNullOrLessThan
import com.syvonix.lib.applet.file.orElse
import com.syvonix.lib.applet.file.runAsync
import com.syvonix.lib.applet.main.loader.AppletResult
import com.syvonix.lib.applet.modules.common.DeviceIdProvider
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import retrofit2.Call as ApiCall
import retrofit2.Response as ApiCallResponse
import retrofit2.Callback as ApiCallback
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletInfoReq
import com.syvonix.lib.applet.rest.model.AppletInfoReqExt
import com.syvonix.lib.applet.rest.model.AppletInfoVersionReq
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.Exp
import com.syvonix.lib.applet.rest.model.FinStoreApp
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import com.syvonix.lib.applet.rest.model.GrayAppletVersionReq
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.datastore.EventDatabase
import com.syvonix.lib.applet.store.api.getEncryptedStoreApi
import com.syvonix.lib.applet.store.api.getStoreApi
import com.syvonix.lib.applet.utils.MainThreadHandler
import java.util.UUID

/**
 * Holds the configuration shared by every request. finAppConfig supplies the userId placed in
 * review and QR requests. finStoreConfig supplies the server, secret, crypt type and encryption
 * switch, and is serialized with gSon into the first argument of every store call.
 */
class AppletInfoRepository(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig
) {

    /**
     * Computed on the first request that reads it and reused for the repository's lifetime; every
     * store call passes it as its second argument.
     */
    private val deviceId by lazy {
        DeviceIdProvider(application).getDeviceId()
    }

    /**
     * 同步获取小程序信息
     *
     * @param appId 小程序ID
     */
    fun getAppletInfo(
        appId: String,
        appType: String,
        version: Int?,
        finApplet: FinApplet?,
        grayVersions: List<GrayAppletVersionConfig>?
    ): AppletResult<FinApplet, ApiError> {
        // A fresh uuid is made for each call. Only the encrypted requests carry it, and the
        // encrypted handler rejects a decrypted payload whose uuid differs, which ties the reply
        // to this request.
        val uuid = UUID.randomUUID().toString()
        // The lambdas below write these locals. The handlers run the call with execute before
        // returning, so both are settled by the time the result is built. If a handler calls
        // onFailure more than once, the last error is the one kept here.
        var res: FinApplet? = null
        var error: ApiError? = null
        // Review path, taken only when appType is "review" and isNullOrLessThan(version, 0) is
        // false. Every other case, including release requests and review requests without a usable
        // version, goes to the gray-release lookup in the else branch.
        if (appType == "review" && !isNullOrLessThan(
                version,
                0
            )
        ) {
            if (finStoreConfig.encryptServerData) {
                // Relative path used only for error reporting. For example, appId "a1" and version
                // 3 give "runtime/app/a1/3"; the handler prefixes finStoreConfig.apiServer.
                val url = "runtime/app/${appId}/${version}"

                // version!! throws if version is null, so this branch depends on the guard above
                // having excluded null. The body carries appId, version, userId and this call's
                // uuid, and is signed with sdkSecret and cryptType after the uuid is set.
                val call: ApiCall<ApiResponse<EncryptInfo<FinStoreApp>>> =
                    getEncryptedStoreApi()
                        .getAppletVersionInfo(
                            gSon.toJson(finStoreConfig),
                            deviceId,
                            AppletInfoVersionReq(appId, version!!, finAppConfig.userId).apply {
                                this.uuid = uuid
                                this.generateSign(
                                    finStoreConfig.sdkSecret,
                                    finStoreConfig.cryptType
                                )
                            })

                // Blocks the current thread on call.execute, decrypts the body and reports through
                // the two lambdas before it returns.
                handleEncryptedResponse(
                    appId,
                    appType,
                    version,
                    finApplet,
                    url,
                    call,
                    uuid,
                    {
                        res = it
                    },
                    {
                        error = it
                    })

            } else {
                val url = "runtime/app/${appId}/${version}"
                val call: ApiCall<ApiResponse<FinStoreApp>> =
                    getStoreApi()
                        .getAppletInfo(
                            gSon.toJson(finStoreConfig),
                            deviceId,
                            appId,
                            version!!
                        )
                // Same blocking flow without decryption or a uuid check; a reply with empty data
                // falls back to finApplet.
                handleResponse(
                    appId, appType, version, finApplet, url, call,
                    {
                        res = it
                    },
                    {
                        error = it
                    })
            }

        } else {
            // Gray-release lookup. It sends the cached applet's hashcode (null when finApplet is
            // null) and grayVersions, using an empty list when grayVersions is null.
            if (finStoreConfig.encryptServerData) {
                val call: ApiCall<ApiResponse<EncryptInfo<FinStoreApp>>> =
                    getEncryptedStoreApi()
                        .getGrayAppletVersionEncrypted(
                            gSon.toJson(finStoreConfig),
                            deviceId,
                            finApplet?.hashcode,
                            GrayAppletVersionReq(
                                appId, grayVersions ?: emptyList(),
                                Exp()
                            ).apply {
                                this.uuid = uuid
                                // The encrypted gray request is signed with generateSignV2 after
                                // its uuid is set, while the plain request below uses generateSign
                                // and carries no uuid.
                                this.generateSignV2(
                                    finStoreConfig.sdkSecret,
                                    finStoreConfig.cryptType
                                )
                            })
                handleEncryptedResponse(
                    appId,
                    appType,
                    version,
                    finApplet,
                    "runtime/gray-release/app",
                    call, uuid,
                    {
                        res = it
                    },
                    {
                        error = it
                    }
                )
            } else {
                val call: ApiCall<ApiResponse<FinStoreApp>> =
                    getStoreApi()
                        .getGrayAppletVersion(
                            gSon.toJson(finStoreConfig),
                            deviceId,
                            finApplet?.hashcode,
                            GrayAppletVersionReq(
                                appId, grayVersions ?: emptyList(),
                                Exp()
                            ).apply {
                                // No uuid is set here: the plain reply is not decrypted, so there
                                // is nothing to match it against.
                                this.generateSign(
                                    finStoreConfig.sdkSecret,
                                    finStoreConfig.cryptType
                                )
                            })
                // The fixed path "runtime/gray-release/app" only feeds the url reported on
                // transport failures; HTTP errors report the request's actual URL.
                handleResponse(
                    appId, appType, version, finApplet, "runtime/gray-release/app", call,
                    {
                        res = it
                    },
                    {
                        error = it
                    }
                )
            }
        }
        // Every path through the handlers calls onSuccess or onFailure before returning, so the
        // result carries either res or error.
        return AppletResult(
            res,
            error
        )
    }

    /**
     * Forwards a failed-request event to eventRecorder.onAccessException. Callers pass appType as
     * appletType, so failures for "review" or any other non-release type are dropped here.
     */
    fun reportEvent(
        appletId: String,
        appletVersion: String,
        sequence: Int,
        appletType: String,
        isError: Boolean,
        frameworkVersion: String,
        organId: String,
        apiUrl: String,
        url: String,
        desc: String,
        timestamp: Long
    ) {
        // 只上报正式版小程序的请求事件
        if (appletType != "release") {
            return
        }
        // appletType is used only by the filter above and is not forwarded; the remaining
        // arguments keep their order.
        eventRecorder.onAccessException(
            appletId,
            appletVersion,
            sequence,
            isError,
            frameworkVersion,
            organId,
            apiUrl,
            url,
            desc,
            timestamp
        )
    }

    /**
     * 异步获取小程序信息
     *
     * @param appId 小程序ID
     */
    fun loadAppletInfo(
        appId: String,
        appType: String,
        version: Int?,
        finApplet: FinApplet?,
        grayVersions: List<GrayAppletVersionConfig>?,
        onSuccess: ((finApplet: FinApplet) -> Unit),
        onError: ((apiError: ApiError) -> Unit)
    ) {
        // Chooses branches exactly as getAppletInfo does, but enqueues the call. onSuccess and
        // onError fire later from the enqueue helpers, so this method returns before any result
        // exists.
        val uuid = UUID.randomUUID().toString()
        if (appType == "review" && !isNullOrLessThan(
                version,
                0
            )
        ) {
            if (finStoreConfig.encryptServerData) {
                val url = "runtime/app/${appId}/${version}"
                val call = getEncryptedStoreApi()
                    .getAppletVersionInfo(
                        gSon.toJson(finStoreConfig),
                        deviceId,
                        AppletInfoVersionReq(appId, version!!, finAppConfig.userId).apply {
                            this.uuid = uuid
                            this.generateSign(
                                finStoreConfig.sdkSecret,
                                finStoreConfig.cryptType
                            )
                        })
                enqueueEncryptedInfo(
                    appId,
                    appType,
                    version,
                    finApplet,
                    url,
                    call,
                    uuid,
                    onSuccess,
                    onError
                )
            } else {
                val url = "runtime/app/${appId}/${version}"
                // enqueueInfo is an extension on the returned call, so the request is built and
                // enqueued in one chain.
                getStoreApi()
                    .getAppletInfo(
                        gSon.toJson(finStoreConfig),
                        deviceId,
                        appId,
                        version!!
                    ).enqueueInfo(
                        appId,
                        appType,
                        version,
                        finApplet,
                        url,
                        onSuccess,
                        onError
                    )
            }

        } else {
            if (finStoreConfig.encryptServerData) {
                val call = getEncryptedStoreApi()
                    .getGrayAppletVersionEncrypted(
                        gSon.toJson(finStoreConfig),
                        deviceId,
                        finApplet?.hashcode,
                        GrayAppletVersionReq(
                            appId, grayVersions ?: emptyList(),
                            Exp()
                        ).apply {
                            this.uuid = uuid
                            this.generateSignV2(
                                finStoreConfig.sdkSecret,
                                finStoreConfig.cryptType
                            )
                        })
                enqueueEncryptedInfo(
                    appId,
                    appType,
                    version,
                    finApplet,
                    "runtime/gray-release/app",
                    call,
                    uuid,
                    onSuccess,
                    onError
                )
            } else {
                getStoreApi()
                    .getGrayAppletVersion(
                        gSon.toJson(finStoreConfig),
                        deviceId,
                        finApplet?.hashcode,
                        GrayAppletVersionReq(
                            appId, grayVersions ?: emptyList(),
                            Exp()
                        ).apply {
                            this.generateSign(
                                finStoreConfig.sdkSecret,
                                finStoreConfig.cryptType
                            )
                        }).enqueueInfo(
                    appId,
                    appType,
                    version,
                    finApplet,
                    "runtime/gray-release/app",
                    onSuccess,
                    onError
                )
            }
        }
    }

    /**
     * Looks up an applet by codeId. It sends mopQrCodeSign and the cached hashcode along with a
     * signed AppletInfoReq carrying the api server, codeId, an empty list, a single userId
     * extension and appType.
     */
    fun loadQrCodeAppletInfo(
        codeId: String,
        appType: String,
        mopQrCodeSign: String,
        finApplet: FinApplet?,
        onSuccess: (finApplet: FinApplet) -> Unit,
        onError: (apiError: ApiError) -> Unit
    ) {
        val uuid = UUID.randomUUID().toString()
        if (finStoreConfig.encryptServerData) {
            val call = getEncryptedStoreApi()
                .getBuildAppInfoEncrypted(
                    gSon.toJson(finStoreConfig),
                    deviceId,
                    finApplet?.hashcode,
                    mopQrCodeSign,
                    AppletInfoReq(
                        finStoreConfig.apiServer,
                        codeId,
                        emptyList(),
                        listOf(AppletInfoReqExt("userId", finAppConfig.userId)),
                        appType
                    ).apply {
                        this.uuid = uuid
                        this.generateSign(
                            finStoreConfig.sdkSecret,
                            finStoreConfig.cryptType
                        )
                    }
                )
            // codeId is passed where the helpers expect appId, and the version is null, so
            // reported events carry orElse(null, -1) and the gray-release path label.
            enqueueEncryptedInfo(
                codeId,
                appType,
                null,
                finApplet,
                "runtime/gray-release/app",
                call, uuid,
                onSuccess,
                onError
            )
        } else {
            // The plain variant gives the request no uuid, like the other unencrypted paths.
            getStoreApi()
                .getBuildAppInfo(
                    gSon.toJson(finStoreConfig),
                    deviceId,
                    finApplet?.hashcode,
                    mopQrCodeSign,
                    AppletInfoReq(
                        finStoreConfig.apiServer,
                        codeId,
                        emptyList(),
                        listOf(AppletInfoReqExt("userId", finAppConfig.userId)),
                        appType
                    ).apply {
                        generateSign(
                            finStoreConfig.sdkSecret,
                            finStoreConfig.cryptType
                        )
                    }).enqueueInfo(
                    codeId,
                    appType,
                    null,
                    finApplet,
                    "runtime/gray-release/app",
                    onSuccess,
                    onError
                )
        }

    }

    /**
     * Looked up on each use rather than kept in a field; its appletStore is handed to toFinApplet
     * when a reply is converted.
     */
    private fun getStorageManager(): EventDatabase = EventDatabase.getInstance(application)

    /**
     * Asynchronous counterpart of handleEncryptedResponse. The reply is processed inside runAsync,
     * and the decrypted payload is accepted only when its uuid equals the request's. HTTP errors
     * and transport failures become an ApiError passed to onFailure and then to reportEvent; the
     * release parameter receives appType.
     */
    @SuppressLint("CheckResult")
    private fun enqueueEncryptedInfo(
        appId: String,
        release: String,
        version: Int?,
        finApplet: FinApplet?,
        url: String,
        call: ApiCall<ApiResponse<EncryptInfo<FinStoreApp>>>,
        uuid: String,
        onSuccess: ((finApplet: FinApplet) -> Unit),
        onFailure: ((apiError: ApiError) -> Unit)
    ) {
        var baseUrl = finStoreConfig.apiServer
        // This local url shadows the parameter and starts as apiServer followed by the relative
        // path, such as "runtime/app/a1/3". Transport failures report this value, while HTTP
        // errors overwrite it with the URL actually requested.
        var url = "${baseUrl}${url}"
        call.enqueue(object :
            ApiCallback<com.syvonix.lib.applet.rest.model.ApiResponse<EncryptInfo<FinStoreApp>>> {
            @SuppressLint("StaticFieldLeak")
            override fun onResponse(
                call: ApiCall<com.syvonix.lib.applet.rest.model.ApiResponse<EncryptInfo<FinStoreApp>>>,
                response: ApiCallResponse<com.syvonix.lib.applet.rest.model.ApiResponse<EncryptInfo<FinStoreApp>>>
            ) {
                runAsync {
                    if (response.isSuccessful()) {
                        // Starts as the caller's applet, so a successful reply with null data
                        // hands finApplet back with the new hashcode.
                        var appletInfo: FinApplet? = finApplet
                        val finStoreApiResp = response.body()!!
                        val data = finStoreApiResp.data
                        if (data != null) {
                            val finAppletWrapper =
                                data.decryptInfo(
                                    finStoreConfig.sdkSecret,
                                    FinStoreApp::class.java
                                )
                            // A payload whose uuid differs from the one sent is not accepted as
                            // the answer to this request and is turned into an error.
                            if (finAppletWrapper.uuid == uuid) {
                                appletInfo =
                                    (finAppletWrapper.data!! as FinStoreApp).toFinApplet(
                                        getStorageManager().appletStore,
                                        release,
                                        finStoreConfig.apiServer,
                                        finStoreApiResp.hashcode
                                    )
                            } else {
                                val apiError = ApiError(
                                    "",
                                    application.getString(R.string.fin_applet_data_decrypt_failure)
                                )
                                // No HTTP error occurred here, so status 500 is set by hand and
                                // the ApiError code is empty. The blocking variant instead uses
                                // "DECRYPT_DATA_ERROR" and the real response code.
                                apiError.httpStatusCode = 500
                                onFailure(
                                    apiError
                                )
                                // After onFailure has fired, the async block returns early;
                                // onSuccess is not reached for this case.
                                appletInfo = null
                                return@runAsync
                            }
                        }
                        // The reply's hashcode replaces whatever the applet carried, whether the
                        // applet came from the payload or from the caller.
                        appletInfo?.hashcode = finStoreApiResp.hashcode
                        onSuccess(
                            appletInfo!!
                        )
                    } else {
                        val code = response.code()
                        val errorBody = response.errorBody()?.string()
                        // Gson returns null for a null body and runCatching absorbs malformed
                        // JSON. In both cases getOrNull falls back to a generic network-error
                        // message, so onFailure always receives an ApiError.
                        val apiError: ApiError =
                            runCatching<ApiError?> { gSon.fromJson(errorBody, ApiError::class.java) }
                                .getOrNull() ?: ApiError.withError(
                                application.getString(R.string.fin_applet_launch_title_net_exception)
                            )
                        // The HTTP status is kept on the error; for example, a 404 reply yields
                        // httpStatusCode 404.
                        apiError.httpStatusCode = code
                        getResponseError(errorBody)
                        onFailure(
                            apiError
                        )
                        // Replaces the configured URL with the one actually requested, or with an
                        // empty string when the raw response has no request URL.
                        url = response.raw()?.request?.url?.toString() ?: ""

                        // Runs after onFailure. version goes through orElse with -1 as the
                        // alternative, and the error body text becomes the event description.
                        reportEvent(
                            appId,
                            "",
                            orElse(version, -1),
                            release,
                            false,
                            "",
                            "",
                            finStoreConfig.apiServer,
                            url,
                            errorBody ?: "",
                            System.currentTimeMillis()
                        )
                    }


                }

            }

            // Transport-level failure such as a timeout or a refused connection. No response
            // exists, so the reported url keeps its configured value.
            override fun onFailure(
                call: ApiCall<com.syvonix.lib.applet.rest.model.ApiResponse<EncryptInfo<FinStoreApp>>>,
                throwable: Throwable
            ) {
                val desc: String
                val errorRes =
                    if (throwable is java.net.SocketTimeoutException) {
                        // A timeout with a blank message is described as "Socket timeout", while
                        // other throwables use their message or an empty string. In both cases the
                        // caller gets the same network-error ApiError.
                        desc = throwable.localizedMessage.ifBlank { "Socket timeout" }
                        ApiError.withError(
                            application.getString(
                                R.string.fin_applet_launch_title_net_exception
                            )
                        )
                    } else {
                        desc = throwable.localizedMessage ?: ""
                        ApiError.withError(
                            application.getString(
                                R.string.fin_applet_launch_title_net_exception
                            )
                        )
                    }
                onFailure(
                    errorRes
                )
                // Unlike onResponse, this branch runs directly in the callback rather than inside
                // runAsync.
                reportEvent(
                    appId,
                    "",
                    orElse(version, -1),
                    release,
                    false,
                    "",
                    "",
                    finStoreConfig.apiServer,
                    url,
                    desc,
                    System.currentTimeMillis()
                )
            }
        })
    }


    /**
     * Asynchronous counterpart of handleResponse for unencrypted replies, written as an extension
     * on the call so it chains after the API method. It performs no decryption and no uuid check.
     */
    private fun ApiCall<ApiResponse<FinStoreApp>>.enqueueInfo(
        appId: String,
        release: String,
        version: Int?,
        finApplet: FinApplet?,
        url: String,
        onSuccess: ((finApplet: FinApplet) -> Unit),
        onFailure: ((apiError: ApiError) -> Unit)
    ) {
        var baseUrl = finStoreConfig.apiServer
        var url = "${baseUrl}${url}"
        enqueue(object : ApiCallback<com.syvonix.lib.applet.rest.model.ApiResponse<FinStoreApp>> {
            @SuppressLint("StaticFieldLeak")
            override fun onResponse(
                call: ApiCall<com.syvonix.lib.applet.rest.model.ApiResponse<FinStoreApp>>,
                response: ApiCallResponse<com.syvonix.lib.applet.rest.model.ApiResponse<FinStoreApp>>
            ) {
                runAsync {
                    if (response.isSuccessful()) {
                        val finStoreApiResp = response.body()!!
                        // Converts data when present, otherwise falls back to the caller's
                        // finApplet.
                        val appletInfo =
                            finStoreApiResp.data?.toFinApplet(
                                getStorageManager().appletStore,
                                release,
                                finStoreConfig.apiServer,
                                finStoreApiResp.hashcode
                            ) ?: finApplet
                        appletInfo?.hashcode = finStoreApiResp.hashcode
                        onSuccess(
                            appletInfo!!
                        )
                    } else {
                        val code = response.code()
                        val errorBody = response.errorBody()?.string()
                        // Same fallback as the encrypted variant: an unparsable or missing body
                        // yields the generic network-error message. Unlike that variant, there is
                        // no extra getResponseError call.
                        val apiError: ApiError = runCatching<ApiError?> {
                            gSon.fromJson(
                                errorBody,
                                ApiError::class.java
                            )
                        }.getOrNull() ?: ApiError.withError(
                            application.getString(R.string.fin_applet_launch_title_net_exception)
                        )
                        apiError.httpStatusCode = code
                        onFailure(
                            apiError
                        )
                        // Overwritten only after onFailure has run, so the new URL reaches the
                        // reported event but not the callback.
                        url = response.raw()?.request?.url?.toString() ?: ""



                        reportEvent(
                            appId,
                            "",
                            orElse(version, -1),
                            release,
                            false,
                            "",
                            "",
                            finStoreConfig.apiServer,
                            url,
                            errorBody ?: "",
                            System.currentTimeMillis()
                        )


                    }
                }

            }

            // Transport failures are handled as in the encrypted variant: the same desc rules and
            // the configured url.
            override fun onFailure(
                call: ApiCall<com.syvonix.lib.applet.rest.model.ApiResponse<FinStoreApp>>,
                throwable: Throwable
            ) {
                val desc: String
                val errorRes =
                    if (throwable is java.net.SocketTimeoutException) {
                        desc = throwable.localizedMessage.ifBlank { "Socket timeout" }
                        ApiError.withError(
                            application.getString(
                                R.string.fin_applet_launch_title_net_exception
                            )
                        )
                    } else {
                        desc = throwable.localizedMessage ?: ""
                        ApiError.withError(
                            application.getString(
                                R.string.fin_applet_launch_title_net_exception
                            )
                        )
                    }
                onFailure(
                    errorRes
                )
                reportEvent(
                    appId,
                    "",
                    orElse(version, -1),
                    release,
                    false,
                    "",
                    "",
                    finStoreConfig.apiServer,
                    url,
                    desc,
                    System.currentTimeMillis()
                )
            }
        })
    }

    /**
     * Blocking variant: call.execute runs on the calling thread, and all callbacks fire on that
     * thread before this method returns, which lets getAppletInfo read the captured results
     * afterwards. Only reportEvent is posted elsewhere.
     */
    private fun handleEncryptedResponse(
        appId: String,
        release: String,
        version: Int?,
        finApplet: FinApplet?,
        url: String,
        call: ApiCall<ApiResponse<EncryptInfo<FinStoreApp>>>,
        uuid: String,
        onSuccess: ((finApplet: FinApplet) -> Unit),
        onFailure: ((apiError: ApiError) -> Unit)
    ) {
        var baseUrl = finStoreConfig.apiServer
        var url = "${baseUrl}${url}"
        // The try covers execute, body access, decryption, conversion and the callbacks, so an
        // exception from any of them is reported through the catch as a network error.
        try {
            val response = call.execute()
            if (response.isSuccessful()) {
                val finStoreApiResp = response.body()!!
                // Starts as the caller's applet: null data keeps it, and a uuid mismatch clears
                // it.
                var applet: FinApplet? = finApplet
                val data = finStoreApiResp.data
                if (data != null) {
                    val finAppletWrapper =
                        data.decryptInfo(
                            finStoreConfig.sdkSecret,
                            FinStoreApp::class.java
                        )
                    // Only a payload that echoes this request's uuid is converted into a
                    // FinApplet.
                    if (finAppletWrapper.uuid == uuid) {
                        applet =
                            (finAppletWrapper.data!! as FinStoreApp).toFinApplet(
                                getStorageManager().appletStore,
                                release,
                                finStoreConfig.apiServer,
                                finStoreApiResp.hashcode
                            )
                    } else {
                        // Unlike the asynchronous variant, the code is "DECRYPT_DATA_ERROR" and
                        // the status is the real HTTP code, which lies in the 2xx range because
                        // this is the successful branch.
                        val apiError = ApiError(
                            "DECRYPT_DATA_ERROR",
                            application.getString(R.string.fin_applet_data_decrypt_failure)
                        )
                        apiError.httpStatusCode = response.code()
                        onFailure(
                            apiError
                        )
                        // Clearing applet sends control into the else branch below, so after a
                        // uuid mismatch onFailure is called a second time with an error parsed
                        // from errorBody.
                        applet = null
                    }
                }
                // The reply's hashcode is stamped on the applet before it is handed out.
                applet?.hashcode = finStoreApiResp.hashcode
                if (applet != null) {
                    onSuccess(
                        applet
                    )
                } else {
                    // Reached on a successful status when no applet is available, either because
                    // data and finApplet are both null or because the uuid did not match.
                    val errorBody = response.errorBody()?.string()
                    val apiError: ApiError = gSon.fromJson(
                        errorBody,
                        ApiError::class.java
                    )
                    apiError.httpStatusCode = response.code()
                    onFailure(
                        apiError
                    )
                }
            } else {
                // The HTTP status is copied onto the parsed error; for example, a 500 reply gives
                // httpStatusCode 500.
                val code = response.code()
                val errorBody = response.errorBody()?.string()
                val apiError: ApiError = gSon.fromJson(
                    errorBody,
                    ApiError::class.java
                )
                apiError.httpStatusCode = code
                onFailure(
                    apiError
                )
                // Switched to the real request URL, or to an empty string if unavailable, before
                // the event is posted.
                url = response.raw()?.request?.url?.toString() ?: ""
                // Posted to the main-thread handler rather than run inline, so the event is
                // recorded on that thread after onFailure has already run here.
                MainThreadHandler.getHandler().post {

                    reportEvent(
                        appId,
                        "",
                        orElse(version, -1),
                        release,
                        false,
                        "",
                        "",
                        finStoreConfig.apiServer,
                        url,
                        errorBody ?: "",
                        System.currentTimeMillis()
                    )
                }

            }
        } catch (throwable: Throwable) {
            // Any Throwable lands here, not only network errors. A timeout with a blank message is
            // described as "Socket timeout".
            val desc: String
            val errorRes =
                if (throwable is java.net.SocketTimeoutException) {
                    desc = throwable.localizedMessage.ifBlank { "Socket timeout" }
                    ApiError.withError(application.getString(R.string.fin_applet_launch_title_net_exception))
                } else {
                    desc = throwable.localizedMessage ?: ""
                    ApiError.withError(application.getString(R.string.fin_applet_launch_title_net_exception))
                }
            onFailure(errorRes)
            // The url reported here is still apiServer plus the relative path, since no response
            // URL is available.
            MainThreadHandler.getHandler().post {

                reportEvent(
                    appId,
                    "",
                    orElse(version, -1),
                    release,
                    false,
                    "",
                    "",
                    finStoreConfig.apiServer,
                    url,
                    desc,
                    System.currentTimeMillis()
                )

            }
        }

    }

    /**
     * Blocking handler for unencrypted replies, with the same flow as handleEncryptedResponse
     * minus decryption and the uuid check.
     */
    private fun handleResponse(
        appId: String,
        release: String,
        version: Int?,
        finApplet: FinApplet?,
        url: String,
        call: ApiCall<ApiResponse<FinStoreApp>>,
        onSuccess: ((finApplet: FinApplet) -> Unit),
        onFailure: ((apiError: ApiError) -> Unit)
    ) {
        var baseUrl = finStoreConfig.apiServer
        var url = "${baseUrl}${url}"
        try {
            val response = call.execute()
            if (response.isSuccessful()) {
                val finStoreApiResp = response.body()!!
                // Null data falls back to finApplet, which then receives the reply's hashcode.
                val applet = finStoreApiResp.data?.toFinApplet(
                    getStorageManager().appletStore,
                    release,
                    finStoreConfig.apiServer,
                    finStoreApiResp.hashcode
                ) ?: finApplet
                applet?.hashcode = finStoreApiResp.hashcode

                if (applet != null) {
                    onSuccess(
                        applet
                    )
                } else {
                    // Reached on a successful status only when data and finApplet are both null;
                    // the error is then parsed from errorBody.
                    val errorBody = response.errorBody()?.string()
                    val apiError: ApiError = gSon.fromJson(
                        errorBody,
                        ApiError::class.java
                    )
                    apiError.httpStatusCode = response.code()
                    onFailure(
                        apiError
                    )
                }
            } else {
                val code = response.code()
                val errorBody = response.errorBody()?.string()
                val apiError: ApiError = gSon.fromJson(
                    errorBody,
                    ApiError::class.java
                )
                apiError.httpStatusCode = code
                onFailure(apiError)
                // Replaced with the URL actually requested before the event is posted, or with an
                // empty string if there is none.
                url = response.raw()?.request?.url?.toString() ?: ""
                MainThreadHandler.getHandler().post {

                    reportEvent(
                        appId,
                        "",
                        orElse(version, -1),
                        release,
                        false,
                        "",
                        "",
                        finStoreConfig.apiServer,
                        url,
                        errorBody ?: "",
                        System.currentTimeMillis()
                    )

                }

            }
        } catch (throwable: Throwable) {
            // Maps exceptions the same way as the encrypted handler: the caller always sees the
            // generic network-error message, while desc keeps the exception's own message for the
            // event.
            val desc: String
            val errorRes =
                if (throwable is java.net.SocketTimeoutException) {
                    desc = throwable.localizedMessage.ifBlank { "Socket timeout" }
                    ApiError.withError(application.getString(R.string.fin_applet_launch_title_net_exception))
                } else {
                    desc = throwable.localizedMessage ?: ""
                    ApiError.withError(application.getString(R.string.fin_applet_launch_title_net_exception))
                }
            onFailure(errorRes)
            MainThreadHandler.getHandler().post {

                reportEvent(
                    appId,
                    "",
                    orElse(version, -1),
                    release,
                    false,
                    "",
                    "",
                    finStoreConfig.apiServer,
                    url,
                    desc,
                    System.currentTimeMillis()
                )

            }
        }
    }


}
