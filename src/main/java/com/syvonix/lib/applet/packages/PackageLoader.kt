package com.syvonix.lib.applet.packages

import com.syvonix.lib.applet.file.getHtmlPath
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ZipUtil
import java.io.File
import java.util.Collections

/**
 * The subpackages of an applet: each is downloaded and unpacked into the applet's directory when a
 * page of it is opened (or preloaded), once; which of their scripts the service has been given.
 * An applet without subpackages has everything in its one archive.
 */
class PackageLoader(val homeActivity: FinAppHomeActivity) {

    private val unpacked: MutableSet<String> = Collections.synchronizedSet(StringSetSupplier())
    private val injectedJs: MutableSet<String> = Collections.synchronizedSet(StringSetSupplier())
    private val loadedJs: MutableSet<String> = Collections.synchronizedSet(StringSetSupplier())
    private var packageLinks: List<String>? = null

    private val container get() = homeActivity.finAppletContainer

    private val packages: List<Package>
        get() = container.finAppInfo.packages.orEmpty()

    fun isPackageLoadEnabled(): Boolean = packages.isNotEmpty()

    /** Where the applet's packages are unpacked. */
    fun getStoreDir(): File {
        val info = container.finAppInfo
        return StorageUtil.getMiniAppSourceDir(homeActivity, info.finStoreConfig.storeName, info.frameworkVersion, info.appId)
    }

    fun getPackageDir(): String = getStoreDir().absolutePath

    /** The package holding the page. */
    fun findPackage(path: String?): Package? {
        val page = getHtmlPath(path)
        return packages.firstOrNull { pack -> pack.pages.orEmpty().any { getHtmlPath(it) == page } }
    }

    /** The main package. */
    fun getDefaultPackage(): Package? = packages.firstOrNull { it.name == MAIN_PACKAGE }

    /** Loads every package; the handler gets whether all of them are unpacked. */
    fun loadPackages(list: List<Package>, resultHandler: (Boolean) -> Unit) {
        val done = kotlin.jvm.internal.Ref.IntRef()
        var failed = false
        val countdown = CountdownAction(done, list.size) { resultHandler(!failed) }
        list.forEach { pack ->
            loadPackage(pack, object : FinCallback<Package> {
                override fun onSuccess(result: Package?) = countdown()
                override fun onError(code: Int, error: String?) {
                    failed = true
                    countdown()
                }
                override fun onProgress(status: Int, info: String?) {}
            })
        }
    }

    /** Preloads the packages app.json's preloadRule names for the page. */
    fun loadPackages(path: String) {
        if (!isPackageLoadEnabled()) return
        val names = container.appConfig.getPreloadRuleItem(path)?.packages.orEmpty()
        if (names.isEmpty()) return
        val collector = PackageResultCollector(mutableListOf(), mutableListOf(), names.size, PreloadNotifier(this))
        names.forEach { name ->
            val pack = packages.firstOrNull { it.name == name || it.root == name }
            if (pack == null) collector.recordResult(name, false)
            else loadPackage(pack, PackageResultCallback(PackageNameMapper(pack).toString(), this, collector))
        }
    }

    /** Loads the packages a page needs (its own, and the main one unless it is independent). */
    fun loadPackage(path: String?, callback: FinCallback<List<Package>>) {
        val pack = findPackage(path) ?: getDefaultPackage()
        if (pack == null) {
            callback.onSuccess(emptyList())
            return
        }
        @Suppress("UNCHECKED_CAST")
        val listCallback = PackageListCallback(callback as FinCallback<Any>, pack)
        val main = getDefaultPackage()
        if (main == null || main === pack || pack.independent == true) {
            loadPackage(pack, listCallback)
        } else {
            loadPackage(main, object : FinCallback<Package> {
                override fun onSuccess(result: Package?) = loadPackage(pack, listCallback)
                override fun onError(code: Int, error: String?) = listCallback.onError(code, error)
                override fun onProgress(status: Int, info: String?) = listCallback.onProgress(status, info)
            })
        }
    }

    private fun loadPackage(pack: Package, callback: FinCallback<Package>) {
        val name = pack.name.orEmpty()
        if (unpacked.contains(name)) {
            callback.onSuccess(pack)
            return
        }
        callback.onProgress(103, name)
        val wrap = PackageWrapCallback(object : FinCallback<Any> {
            override fun onSuccess(result: Any?) {
                unpacked.add(name)
                callback.onSuccess(pack)
            }
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onProgress(status: Int, info: String?) = callback.onProgress(status, info)
        }, pack)
        container.getHelper().getDownloader().downloadAppletPackage(container.finAppInfo, pack, object : FinCallback<java.io.File> {
            override fun onSuccess(result: File) {
                ZipUtil.unzip(
                    result.absolutePath, getPackageDir(),
                    CacheKeyUtil.digest("miniprogram" + container.finAppInfo.appId), null,
                    UnzipCallback(name, wrap, name, result)
                )
            }
            override fun onError(code: Int, error: String?) = callback.onError(code, error)
            override fun onProgress(status: Int, info: String?) {}
        })
    }

    fun setPackageLinks(links: List<String>?) {
        packageLinks = links
    }

    /** A script the service already has. */
    fun isExcludedLink(link: String): Boolean = injectedJs.contains(link)

    fun isPackageJsInjected(name: String): Boolean = injectedJs.contains(name)

    fun markPackageJsInjected(name: String) {
        injectedJs.add(name)
    }

    fun markPackageJssInjected(names: List<String>) {
        injectedJs.addAll(names)
    }

    fun markPackageJssLoaded(names: List<String>) {
        loadedJs.addAll(names)
    }

    fun isPackageJssLoaded(names: List<String>): Boolean = loadedJs.containsAll(names)

    /** Every package of the applet is unpacked. */
    fun isPackagesLoaded(): Boolean = isPackageLoadEnabled() && packages.all { unpacked.contains(it.name.orEmpty()) }

    companion object {
        const val MAIN_PACKAGE = "__APP__"

        /** The package's config file (its script links), next to its scripts. */
        @JvmStatic
        fun packageFileName(pack: Package): String = "${pack.name}.json"
    }
}
