/*
 * Prepares and opens an applet, picks which of its packages to download, and keeps each
 * organization's domain certificates in step between a local database, the store server and the
 * applet container. fetchDomainCrts sends the cached certificate digests in a signed request and
 * decodes the reply. It writes the reply into the per-organization store, then calls
 * syncDomainCrts, which reads that store back and gives the container normalized hosts and decoded
 * certificates. clearDomainCrts empties the same store and syncs again. The repository and
 * framework managers are built lazily from the activity's application, finAppConfig and
 * storeConfig, and exposed through read-only properties at the end.
 */
package com.syvonix.lib.applet.main.domaincrt

import android.app.Application
import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.appinfo.AppletDownloader
import com.syvonix.lib.applet.appinfo.AppletInfoRepository
import com.syvonix.lib.applet.datastore.FinAppletStore
import com.syvonix.lib.applet.datastore.EventDatabase
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.getHtmlPath
import com.syvonix.lib.applet.framework.FrameworkManager
import com.syvonix.lib.applet.framework.FrameworkManager2
import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.callback.AppletEventCallback
import com.syvonix.lib.applet.main.state.AbsFinAppletState
import com.syvonix.lib.applet.modules.common.getGSon
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.DomainCrtListResp
import com.syvonix.lib.applet.rest.model.DomainCrtReq
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.ValidateDomainCrtValue
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.store.api.getEncryptedStoreApi
import com.syvonix.lib.applet.store.api.getStoreApi
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import java.io.File

/**
 * Abstract base that applet start-up states extend; subclasses may override showDialog and
 * openApplet to change how failures are shown and how the service starts.
 */
abstract class AppletDomainCrtManager(
    activity: FinAppHomeActivity,
    val appInfo: FinAppInfo,
    private val finAppletEventCallback: AppletEventCallback
) : AbsFinAppletState(activity) {

    /**
     * Resolved on first access and shared by the three lazy helpers below, so each of them is
     * built with the same Application.
     */
    private val applicationLazy by lazy { activity.application }
    private val appInfoManagerLazy by lazy {
        AppletInfoRepository(applicationLazy, finAppConfig, storeConfig)
    }
    private val frameworkManagerLazy by lazy {
        FrameworkManager(
            applicationLazy, finAppConfig, storeConfig, finAppletEventCallback
        )
    }
    /**
     * Takes the same arguments as the FrameworkManager above; each lazy helper is built at most
     * once per instance, on first use of its public property.
     */
    private val frameworkManagerSyncLazy by lazy {
        FrameworkManager2(
            applicationLazy, finAppConfig, storeConfig, finAppletEventCallback
        )
    }

    /**
     * Routes the title and message through onServiceDownloadFailed with false as the first
     * argument.
     */
    open fun showDialog(title: String, message: String) {
        eventQueueManager.onServiceDownloadFailed(false, title, message)
    }

    open fun openApplet(finAppInfo: FinAppInfo) {
        container.prepareApplet(finAppInfo)
        // The service starts once the applet is prepared; subclasses overriding this must keep
        // that.
        eventQueueManager.resumeIfReady()
    }

    /**
     * prepareApplet runs on the calling thread, while hiding the loading view and refreshing the
     * page are only posted to the UI thread; action is invoked straight away without waiting for
     * them, so it can run before the refresh.
     */
    fun openAppletThen(finAppInfo: FinAppInfo, action: () -> Unit) {
        container.prepareApplet(finAppInfo)
        activity.runOnUiThread {
            container.hideLoading()
            container.refreshPage()
        }
        action.invoke()
    }

    /**
     * Passes the applet, which may be null, to the downloader to remove older archives.
     */
    fun onAppletUpdated(applet: FinApplet?) {
        appletContainerHelper.removeOldArchives(applet)
    }

    fun loadSubPackage(
        finApplet: FinApplet, startParams: FinAppInfo.StartParams?, callback: FinCallback<File>
    ) {
        // Returns the first non-null package named "__APP__", or null when the applet has no
        // package list or none matches.
        fun findMainPackage(applet: FinApplet): Package? {
            val packages = applet.packages ?: return null
            for (item in packages) {
                if (item == null || item.name != "__APP__") {
                    continue
                }
                return item
            }
            return null
        }

        // The requested path and every page run through getHtmlPath, so they are compared in the
        // same form; at most one package is returned, and a null path, blank mark or missing
        // package list gives an empty list.
        fun findPackageByPath(applet: FinApplet, path: String?): List<Package> {
            if (path == null) {
                return emptyList()
            }
            val mark = getHtmlPath(path)
            if (mark.isNullOrBlank()) {
                return emptyList()
            }
            val packages = applet.packages ?: return emptyList()
            // The two breaks stop at the first package that lists the page, so later packages
            // listing the same page are never chosen.
            var result: Package? = null
            for (item in packages) {
                val pages = item?.pages ?: continue
                for (page in pages) {
                    if (getHtmlPath(page) == mark) {
                        result = item
                        break
                    }
                }
                if (result != null) {
                    break
                }
            }
            return if (result == null) {
                emptyList()
            } else {
                listOf(result)
            }
        }

        fun loadPackage(finApplet: FinApplet, pack: Package, callback: FinCallback<File>) {
            appletContainerHelper.downloadSubpackageFile(finApplet, pack, callback)
        }

        // The leading slash of pageURL is stripped before lookup; a missing startParams or pageURL
        // leaves pkg null and falls back to the main package.
        val mainPkg = findMainPackage(finApplet)
        val pkg: Package? = startParams?.pageURL?.let {
            findPackageByPath(finApplet, it.removePrefix("/"))
        }?.firstOrNull()

        // Cases in order: no matching package loads the main one, or fails with 11004 if there is
        // none; an independent package loads alone; a package with no main package loads alone;
        // otherwise two downloads run, main package first.
        when {
            pkg == null -> {
                if (mainPkg == null) {
                    callback.onError(11004, "No subpackage found")
                    return
                } else {
                    loadPackage(finApplet, mainPkg, callback)
                }
            }
            pkg.independent == true -> {
                loadPackage(finApplet, pkg, callback)
            }
            mainPkg == null -> {
                loadPackage(finApplet, pkg, callback)
            }
            else -> {
                // Load the main package first, then the requested one whatever the outcome
                loadPackage(finApplet, mainPkg, object : FinSimpleCallback<File>() {
                    override fun onError(code: Int, error: String?) {
                        loadPackage(finApplet, pkg, callback)
                    }

                    override fun onSuccess(result: File) {
                        loadPackage(finApplet, pkg, callback)
                    }
                })
            }
        }
    }

    fun showMessageDialog(title: String, message: String) {
        eventQueueManager.onAppletInfoFailure(false, title, message)
    }

    fun showHidePanel(finAppInfo: FinAppInfo) {
        openAppletThen(finAppInfo) {
            eventQueueManager.onFrameworkReady(false, false)
        }
    }

    fun openAppletAndStart(finAppInfo: FinAppInfo) {
        openAppletThen(finAppInfo) {
            eventQueueManager.resumeIfReady()
        }
    }

    /**
     * Only applets whose type is "release" are saved and have their usage recorded under the
     * current userId; every other type is ignored.
     */
    fun saveReleaseApplet(applet: FinApplet) {
        if (applet.getAppletType() == "release") {
            getAppletDao().save(applet)
            getDomainCrtDatabase().usedAppletStore.recordUsage(applet, finAppConfig.userId)
        }
    }

    /**
     * Asynchronous: it returns once the request is enqueued, and the store and the container only
     * change inside the response callback.
     */
    fun fetchDomainCrts(organId: String) {
        val domainCrtDao = getDomainCrtDatabase().getOrganStore(organId)
        // Maps each cached domain, or "" when it is null, to its certificate digest and expiry
        // flag; associate keeps the last entry for a repeated domain, and a null loadAll leaves
        // domains null.
        val domains = domainCrtDao.loadAll()?.associate {
            Pair(
                it.domain ?: "",
                ValidateDomainCrtValue(
                    CacheKeyUtil.digest(it.crt) ?: "", it.expired
                )
            )
        }
        FinAppTrace.d("DownloadState", "getDomainCrts \r\n $domains")
        val gSon = getGSon()
        val storeConfigJson = gSon.toJson(storeConfig)
        val domainCrtReq = DomainCrtReq(organId, domains)
        // The request is signed with sdkSecret and cryptType after the domain map is set, and
        // before it is sent.
        domainCrtReq.generateSign(storeConfig.sdkSecret, storeConfig.cryptType)

        getStoreApi().getDomainCertificate(
            storeConfigJson, domainCrtReq
        )
            .enqueue(
                object : Callback<ApiResponse<String>> {
                    // Network failures are only logged; the cached certificates and the container
                    // stay as they were.
                    override fun onFailure(call: Call<ApiResponse<String>>, e: Throwable) {
                        FinAppTrace.d("RestUtil", "request onFailure:${e.localizedMessage}")
                        FinAppTrace.e("DownloadState", "getDomainCrts ${e.localizedMessage}")
                    }

                    override fun onResponse(
                        call: Call<ApiResponse<String>>,
                        response: Response<ApiResponse<String>>
                    ) {
                        if (response.isSuccessful) {
                            val resp = response.body() as ApiResponse<String>
                            FinAppTrace.d("DownloadState", "getDomainCrts \r\n $resp")
                            val data = resp.data
                            // A blank or null data field ends handling with no store write and no
                            // sync.
                            if (!data.isNullOrBlank()) {
                                val service = FinoChatSDKCoreClient.getInstance().finoLicenseService()
                                // Try the SM cipher first, then fall back to the default one
                                val key = data.length.let {
                                    service.decodeKeyBySMx(
                                        data,
                                        it
                                    ).let { result ->
                                        if (result.isNullOrBlank()) {
                                            service.decodeKey(data, it)
                                        } else {
                                            result
                                        }
                                    }
                                }
                                // A payload that decodes to blank, or whose JSON does not parse,
                                // leaves the store untouched and skips the sync.
                                if (!key.isNullOrBlank()) {
                                    val tree = try {
                                        getGSon().fromJson(key, DomainCrtListResp::class.java)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                    if (tree != null) {
                                        // Missing fields become "" and false; an entry with a
                                        // blank certificate deletes the cached row for its domain,
                                        // and any other entry is upserted.
                                        tree.domains?.map {
                                            DomainCrt(
                                                organId,
                                                it.domain ?: "",
                                                it.crt ?: "",
                                                it.expired ?: false
                                            )
                                        }?.let { list ->
                                            list.forEach {
                                                if (it.crt.isNullOrBlank()) {
                                                    domainCrtDao.removeById(it.domain)
                                                } else {
                                                    domainCrtDao.upsert(it)
                                                }
                                            }
                                        }
                                        // Runs whenever the JSON parsed, even if domains was null
                                        // and nothing was written.
                                        syncDomainCrts(organId)
                                    }
                                }
                            }
                        } else {
                            // The logged message is the error text parsed from the error body, or
                            // the raw body when that text is missing or blank.
                            FinAppTrace.d("RestUtil", "response is not successful:$response")
                            val apiResp = response.errorBody()?.string()
                            val error = apiResp.getResponseError()
                            val message = error?.error?.takeIf { it.isNotBlank() } ?: apiResp
                            FinAppTrace.e("DownloadState", "getDomainCrts ${Throwable(message).localizedMessage}")
                        }
                    }
                }
            )
    }

    /**
     * Clears and syncs only when the store holds entries, and the sync then hands the container an
     * empty list; an empty store leads to no call.
     */
    fun clearDomainCrts(organId: String) {
        val domainCrtDao = getDomainCrtDatabase().getOrganStore(organId)
        val domainCrts = domainCrtDao.loadAll()
        FinAppTrace.d("DownloadState", "clearDomainCrts $domainCrts")
        if (!domainCrts.isNullOrEmpty()) {
            domainCrtDao.clear()
            syncDomainCrts(organId)
        }
    }

    /**
     * Reads the organization's stored certificates and edits deepCopy results of them before
     * passing the list to the container.
     */
    private fun syncDomainCrts(organId: String) {
        FinoChatSDKCoreClient.getInstance().finoLicenseService()
            .let { service ->
                val domainCrts: List<DomainCrt> =
                    getDomainCrtDatabase().getOrganStore(organId).loadAll()?.map {
                        it.deepCopy().apply {
                            // Keep only the host: drop scheme, path and port
                            domain = (domain ?: "").removePrefix("http://")
                                .removePrefix("https://").substringBefore("/").substringBefore(":")
                                .substringBefore("：")
                            // Decode order is the reverse of fetchDomainCrts: decodeKey first,
                            // then the SM decode when the result is null or blank, with a null crt
                            // treated as "".
                            crt = (crt ?: "").length.let { length ->
                                service.decodeKey(crt ?: "", length)
                            }.let {
                                if (it.isNullOrBlank()) {
                                    service.decodeKeyBySMx(crt ?: "", crt?.length ?: 0)
                                } else {
                                    it
                                }
                            }
                        }
                    } ?: emptyList()
                FinAppTrace.d("DownloadState", "syncDomainCrts \r\n $domainCrts")
                // The container receives the list for this organization; it is empty when the
                // store holds nothing or loadAll returns null.
                container.setDomainCrts(organId, domainCrts)
            }
    }

    /**
     * Runs through the activity's AIDL server API under the name "updateAppletId"; exceptions are
     * printed and not rethrown, and the block returns null.
     */
    fun updateAppletId(codeId: String, appId: String) {
        activity.invokeAidlServerApi("updateAppletId") {
            try {
                this.updateAppletId(codeId, appId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            null
        }
    }

    /**
     * The database instance comes from EventDatabase.getInstance with the application; the
     * per-organization certificate stores and the applet store are both taken from it.
     */
    fun getDomainCrtDatabase(): EventDatabase {
        return EventDatabase.getInstance(activity.application)
    }

    fun getAppletDao(): FinAppletStore {
        return getDomainCrtDatabase().appletStore
    }

    /**
     * Looked up through the container's helper on every access rather than stored.
     */
    val appletContainerHelper: AppletDownloader
        get() = activity.finAppletContainer.getHelper().getDownloader()


    val eventCallback: AppletEventCallback
        get() = finAppletEventCallback

    private fun getApplication(): Application {
        return applicationLazy
    }

    val frameworkManagerSync: FrameworkManager2
        get() = frameworkManagerSyncLazy

    val appInfoManager: AppletInfoRepository
        get() = appInfoManagerLazy

    val frameworkManager: FrameworkManager
        get() = frameworkManagerLazy
}
