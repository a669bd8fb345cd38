package com.syvonix.lib.applet.utils

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.FinAppUnzippedInfo
import com.syvonix.lib.applet.modules.common.gSon
import java.io.File

/**
 * Where the applet SDK keeps its files, under filesDir/finapplet/<md5 of the store name>:
 * framework/archives (downloaded framework packages), framework/<version> (the unpacked framework,
 * with each applet unpacked under apps/<appId>), applets/<appId>/<type>/<version>/<md5> (downloaded
 * applet packages), and temp/ and usr/ for each applet's temporary and user files.
 */
object StorageUtil {

    @JvmStatic
    fun getRootDirName(): String = "finapplet"

    private fun storeDir(context: Context, storeName: String?): File =
        File(context.filesDir, "${getRootDirName()}/${CacheKeyUtil.digest(storeName)}")

    /** Where downloaded images are cached. */
    @JvmStatic
    fun getDiskCacheDir(context: Context): String =
        File(context.cacheDir, "${getRootDirName()}/images").absolutePath + File.separator

    /** The folder of images fetched by address (made when missing). */
    @JvmStatic
    fun getCacheDir(context: Context): File = File(getDiskCacheDir(context)).apply { mkdirs() }

    @JvmStatic
    fun getFinStoreDir(context: Context, appInfo: FinAppInfo): String =
        storeDir(context, appInfo.finStoreConfig.storeName).absolutePath + File.separator

    @JvmStatic
    fun getFrameworkArchivesPath(context: Context, storeName: String?): String =
        File(storeDir(context, storeName), "framework/archives").absolutePath

    @JvmStatic
    fun getFrameworkDir(context: Context, storeName: String?, frameworkVersion: String?): File =
        File(storeDir(context, storeName), "framework/${frameworkVersion.orEmpty()}")

    /** The framework of that version is unpacked and holds files. */
    @JvmStatic
    fun isFrameworkReady(context: Context, storeName: String?, frameworkVersion: String?): Boolean =
        !frameworkVersion.isNullOrBlank() && getFrameworkDir(context, storeName, frameworkVersion).list().orEmpty().isNotEmpty()

    /** The framework's service page; it loads the framework's script/service.js. */
    @JvmStatic
    fun getServiceHtmlFile(context: Context, storeName: String?, frameworkVersion: String?): File =
        File(getFrameworkDir(context, storeName, frameworkVersion), "service/service.html").also { it.parentFile?.mkdirs() }

    @JvmStatic
    fun getMiniAppSourceDir(context: Context, storeName: String?, frameworkVersion: String?, appId: String?): File =
        File(getFrameworkDir(context, storeName, frameworkVersion), "apps/${appId.orEmpty()}")

    @JvmStatic
    fun getMiniAppTempDir(context: Context, storeName: String?, frameworkVersion: String?, appId: String?): File =
        File(storeDir(context, storeName), "temp/${appId.orEmpty()}")

    @JvmStatic
    fun getMiniAppTempDirWithUserId(context: Context, storeName: String?, frameworkVersion: String?, appId: String?): File =
        getMiniAppTempDir(context, storeName, frameworkVersion, appId)

    @JvmStatic
    fun getMiniAppTempPendingFile(context: Context, storeName: String?, frameworkVersion: String?, appId: String?, pendingPath: String): File =
        File(getMiniAppTempDir(context, storeName, frameworkVersion, appId), pendingPath)

    @JvmStatic
    fun getMiniAppUserDataDir(context: Context, storeName: String?, frameworkVersion: String?, appId: String?): File =
        File(storeDir(context, storeName), "usr/${appId.orEmpty()}")

    @JvmStatic
    fun getMiniAppStoreDir(context: Context, storeName: String?, frameworkVersion: String?, appId: String?): File =
        File(getMiniAppUserDataDir(context, storeName, frameworkVersion, appId), "store")

    @JvmStatic
    fun getAppArchiveDir(context: Context, storeName: String?, appId: String): File =
        File(storeDir(context, storeName), "applets/$appId")

    @JvmStatic
    fun getAppArchivePath(context: Context, storeName: String?, appId: String, appType: String, appVersion: String, md5: String): String =
        File(getAppArchiveDir(context, storeName, appId), "$appType/$appVersion/$md5").absolutePath

    private fun unzippedInfoFile(context: Context, storeName: String?, frameworkVersion: String?, appId: String): File =
        File(getFrameworkDir(context, storeName, frameworkVersion), "apps/$appId.json")

    @JvmStatic
    fun getUnzippedInfo(context: Context, storeName: String?, frameworkVersion: String?, appId: String): FinAppUnzippedInfo? {
        val file = unzippedInfoFile(context, storeName, frameworkVersion, appId)
        return if (file.exists()) gSon.fromJson(file.readText(), FinAppUnzippedInfo::class.java) else null
    }

    @JvmStatic
    fun saveUnzippedInfo(context: Context, storeName: String?, frameworkVersion: String?, appId: String, info: FinAppUnzippedInfo) {
        val file = unzippedInfoFile(context, storeName, frameworkVersion, appId)
        file.parentFile?.mkdirs()
        file.writeText(gSon.toJson(info))
    }

    /** Remembers the store an applet was opened from. */
    @JvmStatic
    fun saveStoreInfo(context: Context, storeName: String?, appId: String?) {
        context.getSharedPreferences("fin_applet_store", Context.MODE_PRIVATE).edit().putString(appId, storeName).apply()
    }
}
