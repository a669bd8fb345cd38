/*
 * Declares the ways to launch an applet: from a QR code, from local framework and applet packages,
 * from a decryption request, and by app id with optional server, type, sequence or offline paths.
 * Most signatures come in pairs, where the second adds schemes and hideMiniProgramCloseButton.
 * Defaults appear before required parameters in several of them, so callers who skip a defaulted
 * value must pass the later ones by name. Implementations cannot redeclare these defaults, because
 * Kotlin takes them from the interface.
 */
package com.syvonix.lib.applet.sdk.api.request

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest

interface IAppStarter {

    /**
     * Takes the launch target as QR code text; the callback is nullable and typed to a String
     * result.
     */
    fun startAppletByQrcode(
        context: Context,
        qrCode: String,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        callback: FinCallback<String>?,
    )

    /**
     * Same as the previous QR launch, plus a nullable schemes array and the close-button flag,
     * neither of which has a default.
     */
    fun startAppletByQrcode(
        context: Context,
        qrCode: String,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        schemes: Array<String>?,
        hideMiniProgramCloseButton: Boolean,
        callback: FinCallback<String>?,
    )

    /**
     * Launches from caller-supplied app info, packages and a framework path; the domain, package
     * list and API whitelist may be null.
     */
    fun startLocalApplet(
        context: Context,
        appInfo: FinAppInfo,
        appRuntimeDomain: AppRuntimeDomain?,
        packages: List<Package>?,
        frameworkPath: String,
        frameworkUseCache: Boolean,
        appApiWhiteList: MutableList<String>?,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        callback: FinCallback<*>?
    )

    /**
     * Extends the local launch with an applet path, password and cache flag. appletUseCache is a
     * nullable Boolean, so null is a third state beside true and false.
     */
    fun startLocalApplet(
        context: Context,
        appInfo: FinAppInfo,
        appRuntimeDomain: AppRuntimeDomain?,
        packages: List<Package>?,
        frameworkPath: String,
        frameworkUseCache: Boolean,
        appletPath: String?,
        appletPassword: String?,
        appletUseCache: Boolean?,
        appApiWhiteList: MutableList<String>?,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        callback: FinCallback<*>?
    )

    /**
     * isSingleProcess has no default yet follows defaulted parameters, so callers that rely on
     * those defaults must name it.
     */
    fun startApplet(
        context: Context,
        startAppletDecryptRequest: StartAppletDecryptRequest,
        isFromManager: Boolean = false,
        fromAppId: String? = null,
        targetAppId: String = "",
        isSingleTask: Boolean = false,
        isSingleProcess: Boolean,
        callback: FinCallback<*>? = null
    )

    /**
     * Same as the previous decrypt-request launch, plus the required schemes and close-button
     * flag. The callback keeps its null default, as the last parameter.
     */
    fun startApplet(
        context: Context,
        startAppletDecryptRequest: StartAppletDecryptRequest,
        isFromManager: Boolean = false,
        fromAppId: String? = null,
        targetAppId: String = "",
        isSingleTask: Boolean = false,
        isSingleProcess: Boolean,
        schemes: Array<String>?,
        hideMiniProgramCloseButton: Boolean,
        callback: FinCallback<*>? = null,
    )

    /**
     * sequence and fromAppId default to null, but both single-task and single-process flags are
     * required, so they are passed by name when the defaults are used.
     */
    fun startApp(
        context: Context,
        appId: String,
        sequence: Int? = null,
        startParams: FinAppInfo.StartParams?,
        fromAppId: String? = null,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        callback: FinCallback<*>? = null
    )

    /**
     * Adds required schemes and close-button parameters to the previous app-id launch.
     */
    fun startApp(
        context: Context,
        appId: String,
        sequence: Int? = null,
        startParams: FinAppInfo.StartParams?,
        fromAppId: String? = null,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        schemes: Array<String>?,
        hideMiniProgramCloseButton: Boolean,
        callback: FinCallback<*>? = null,
    )

    /**
     * Takes start parameters as a plain string map instead of StartParams. It has no task or
     * process flags, and startParams has no default.
     */
    fun startApp(
        context: Context,
        appId: String,
        sequence: Int? = null,
        startParams: Map<String, String>?,
        callback: FinCallback<*>? = null
    )

    /**
     * The shortest app-id form. callback is nullable but has no default, so it must always be
     * supplied, even as null.
     */
    fun startApp(
        context: Context,
        appId: String,
        sequence: Int? = null,
        callback: FinCallback<*>?,
    )

    /**
     * Adds an explicit API server, app type and QR signature. Only the callback has a default.
     */
    fun startApp(
        context: Context,
        apiServer: String,
        appId: String,
        sequence: Int?,
        appType: String,
        startParams: FinAppInfo.StartParams?,
        fromAppId: String?,
        mopQrCodeSign: String?,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        callback: FinCallback<*>? = null
    )

    /**
     * Adds schemes and the close-button flag to the previous server-specific launch.
     */
    fun startApp(
        context: Context,
        apiServer: String,
        appId: String,
        sequence: Int?,
        appType: String,
        startParams: FinAppInfo.StartParams?,
        fromAppId: String?,
        mopQrCodeSign: String?,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        schemes: Array<String>?,
        hideMiniProgramCloseButton: Boolean,
        callback: FinCallback<*>? = null,
    )

    /**
     * Takes a server but no app type or signature; sequence and fromAppId may be left at null by
     * naming the later arguments.
     */
    fun startApp(
        context: Context,
        apiServer: String,
        appId: String,
        sequence: Int? = null,
        startParams: FinAppInfo.StartParams?,
        fromAppId: String? = null,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        callback: FinCallback<*>? = null
    )

    /**
     * Adds required schemes and the close-button flag to the previous launch.
     */
    fun startApp(
        context: Context,
        apiServer: String,
        appId: String,
        sequence: Int? = null,
        startParams: FinAppInfo.StartParams?,
        fromAppId: String? = null,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        schemes: Array<String>?,
        hideMiniProgramCloseButton: Boolean,
        callback: FinCallback<*>? = null,
    )

    /**
     * Offline launch from library and applet paths. It has no sequence parameter, and both paths
     * are non-null.
     */
    fun startApp(
        context: Context,
        apiServer: String,
        appId: String,
        startParams: FinAppInfo.StartParams?,
        offlineLibraryPath: String,
        offlineAppletPath: String,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        callback: FinCallback<*>?
    )

    /**
     * Adds schemes and the close-button flag to the offline launch. Here the callback has no
     * default.
     */
    fun startApp(
        context: Context,
        apiServer: String,
        appId: String,
        startParams: FinAppInfo.StartParams?,
        offlineLibraryPath: String,
        offlineAppletPath: String,
        isSingleTask: Boolean,
        isSingleProcess: Boolean,
        schemes: Array<String>?,
        hideMiniProgramCloseButton: Boolean,
        callback: FinCallback<*>?,
    )
}
