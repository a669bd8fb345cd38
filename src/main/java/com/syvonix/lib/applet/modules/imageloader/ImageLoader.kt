/*
 * Loads an image from an http(s) URL, a base64 data URL or a local path and hands it back as a
 * File, Bitmap or Drawable through a typed callback. Drawable loading wraps Bitmap loading, and
 * Bitmap loading falls back to the File routes when no usable file is on disk. Network and base64
 * sources are stored in one disk cache directory under a name from CacheKeyUtil.digest. Bitmaps
 * are also kept in an LruCache keyed by the raw url string. Downloads are submitted to a
 * FinRequestManager keyed by url and are written to a ".tmp" file that is renamed into place only
 * after the copy finishes.
 */
package com.syvonix.lib.applet.modules.imageloader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.LruCache
import android.webkit.URLUtil
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.addHttpLoggingInterceptor
import com.syvonix.lib.applet.file.sslSocketCompat
import com.syvonix.lib.applet.file.toDrawable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.request.dedup.FinRequest
import com.syvonix.lib.applet.request.dedup.FinRequestManager
import com.syvonix.lib.applet.utils.Base64Util
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.IoUtil
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * 图片加载
 *
 */
internal class ImageLoader private constructor(context: Context) {

    companion object {
        private const val TAG = "ImageLoader"

        /**
         * Double-checked locking: the outer check skips the lock once the instance is set, and the
         * inner check stops two threads that both saw it unset from each building one; only the
         * first caller's context is ever used.
         */
        @Volatile
        private lateinit var INSTANCE: ImageLoader
        private val lock = Any()

        fun get(context: Context): ImageLoader {
            if (!::INSTANCE.isInitialized) {
                synchronized(lock) {
                    if (!::INSTANCE.isInitialized) {
                        INSTANCE = ImageLoader(context)
                    }
                }
            }
            return INSTANCE
        }
    }

    /**
     * The lambda reads the constructor parameter, so the singleton keeps the application context
     * rather than whatever Context the first caller passed.
     */
    private val context: Context by lazy {
        context.applicationContext
    }

    /**
     * 缓存目录(可以优化将缓存目录设置为可配置化)
     */
    private val diskCacheDirPath: String by lazy {
        // Cache file paths are built by appending a digest straight onto this string, with no
        // separator added.
        StorageUtil.getDiskCacheDir(context)
    }

    /**
     * 内存缓存
     */
    private val memoryCache: LruCache<String, Bitmap> by lazy {
        object : LruCache<String, Bitmap>(getMemoryCacheMaxSize()) {

            override fun sizeOf(key: String, value: Bitmap): Int {
                // Sizing entries by byte count makes the cache limit a number of bytes rather than
                // a number of bitmaps.
                return value.byteCount
            }
        }
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().apply {
            // The same 100-second limit applies to connecting, writing and reading.
            val timeout = 100L
            connectTimeout(timeout, TimeUnit.SECONDS)
            writeTimeout(timeout, TimeUnit.SECONDS)
            readTimeout(timeout, TimeUnit.SECONDS)
            addHttpLoggingInterceptor(isDebugMode())
            sslSocketCompat()
        }.build()
    }

    private val finRequestManager: FinRequestManager<File> by lazy {
        FinRequestManager<File>()
    }

    /**
     * Base64字符串转文件
     */
    @SuppressLint("StaticFieldLeak")
    private fun base64ToFile(base64: String, callback: FileCallback) {
        // The file is written on the thread pool, and onPostExecute delivers the result back on
        // the main thread.
        object : AsyncTask<Any, Any, File?>() {

            override fun doInBackground(vararg params: Any): File? {
                checkDiskCacheDir()
                return Base64Util.saveBase64ToFile(
                    base64, diskCacheDirPath + getDiskCacheFileName(
                        base64
                    )
                )
            }

            override fun onPostExecute(result: File?) {
                if (result == null) {
                    callback.onLoadFailure()
                } else {
                    callback.onLoadSuccess(result)
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * mkdirs reports failure by returning false rather than throwing, and that result is ignored,
     * so a missing directory only shows up when a later write fails.
     */
    private fun checkDiskCacheDir() {
        val file = File(diskCacheDirPath)
        if (!file.exists()) {
            try {
                file.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 网络链接转文件
     */
    private fun download(url: String, callback: FileCallback) {
        val request = Request.Builder()
            .url(url)
            .build()
        // Adapts the outer FileCallback; the error code and message are dropped, so the caller
        // only learns that loading failed.
        val finRequestCallback = object : FinSimpleCallback<File>() {
            override fun onSuccess(result: File) {
                callback.onLoadSuccess(result)
            }

            override fun onError(code: Int, error: String?) {
                callback.onLoadFailure()
            }

        }
        val finRequest = FinRequest(url, request, finRequestCallback)
        // The url is the request key, and the lambda is what actually starts the network call for
        // this request.
        finRequestManager.submitRequest(finRequest) {
            download(finRequest)
        }
    }

    private fun getDiskCacheFile(url: String): File {
        return File(diskCacheDirPath + CacheKeyUtil.digest(url))
    }

    private fun getDiskCacheFileName(url: String): String {
        return CacheKeyUtil.digest(url)
    }

    /**
     * An eighth of the heap limit: a 256 MB max heap gives 268435456 / 8 = 33554432 bytes.
     */
    private fun getMemoryCacheMaxSize(): Int {
        val maxMemory = Runtime.getRuntime().maxMemory()
        return (maxMemory / 8).toInt()
    }

    private fun isDebugMode(): Boolean {
        // Prefers the FinAppContext2 config, then FinAppClient's config, and is false when neither
        // is available.
        return if (FinAppContext2.hasFinAppConfig()) {
            FinAppContext2.getFinAppConfig().isDebugMode()
        } else {
            FinAppClient.finAppConfig?.isDebugMode() ?: false
        }
    }

    private fun isDiskCached(url: String): Boolean {
        return getDiskCacheFile(url).exists()
    }

    /**
     * Null or blank urls fail at once; otherwise the smart cast picks the private overload for the
     * callback's type, and a callback of any other type is never called.
     */
    fun <R> load(url: String?, callback: ImageLoaderCallback<R>) {
        if (url.isNullOrBlank()) {
            callback.onLoadFailure()
            return
        }
        if (callback is FileCallback) {
            load(url, callback)
        } else if (callback is DrawableCallback) {
            load(url, callback)
        } else if (callback is BitmapCallback) {
            load(url, callback)
        }
    }

    private fun load(url: String, callback: FileCallback) {
        if (url.isBlank()) {
            callback.onLoadFailure()
            return
        }
        // 文件存在则直接回调，否则执行 onMissing
        val loadStep: (String, () -> Unit) -> Unit = { path, onMissing ->
            val file = File(path)
            if (file.exists()) {
                callback.onLoadSuccess(file)
            } else {
                onMissing()
            }
        }
        when {
            // A network url is downloaded only when no file named by its digest exists yet.
            URLUtil.isNetworkUrl(url) -> {
                loadStep.invoke(diskCacheDirPath + getDiskCacheFileName(url)) {
                    download(url, callback)
                }
            }
            Base64Util.isBase64Url(url) -> {
                // The cache check uses the digest of the whole data url string; on a miss the
                // payload is decoded and written by base64ToFile.
                loadStep.invoke(diskCacheDirPath + getDiskCacheFileName(url)) {
                    base64ToFile(Base64Util.decodeBase64Url(url), callback)
                }
            }
            else -> {
                // Any other string is treated as a local file path, and the load fails if that
                // file is absent.
                loadStep.invoke(url) {
                    callback.onLoadFailure()
                }
            }
        }
    }

    private fun load(url: String, callback: BitmapCallback) {
        if (url.isBlank()) {
            callback.onLoadFailure()
            return
        }

        // The memory cache is checked first; a recycled bitmap can no longer be drawn, so its
        // entry is removed and the image is loaded again.
        var bitmap = memoryCache[url]
        if (bitmap != null) {
            if (!bitmap.isRecycled) {
                callback.onLoadSuccess(bitmap)
                return
            } else {
                memoryCache.remove(url)
            }
        }

        // 文件存在则解码并放入内存缓存，否则执行 onMissing
        val loadStep: (String, () -> Unit) -> Unit = { path, onMissing ->
            if (File(path).exists()) {
                // decodeFile returns null for a file it cannot decode, which fails the load
                // without caching; result is a local copy so the captured var can be smart-cast.
                bitmap = BitmapFactory.decodeFile(path)
                val result = bitmap
                if (result != null) {
                    memoryCache.put(url, result)
                    callback.onLoadSuccess(result)
                } else {
                    callback.onLoadFailure()
                }
            } else {
                onMissing()
            }
        }
        // After a download or base64 write produces a file, runs the same decode-and-cache step on
        // it, so the new bitmap also lands in memory.
        val fileCallback = object : FileCallback {
            override fun onLoadSuccess(r: File) {
                loadStep.invoke(r.absolutePath) {
                    callback.onLoadFailure()
                }
            }

            override fun onLoadFailure() {
                callback.onLoadFailure()
            }
        }
        when {
            URLUtil.isNetworkUrl(url) -> {
                loadStep.invoke(diskCacheDirPath + getDiskCacheFileName(url)) {
                    download(url, fileCallback)
                }
            }
            Base64Util.isBase64Url(url) -> {
                loadStep.invoke(diskCacheDirPath + getDiskCacheFileName(url)) {
                    base64ToFile(Base64Util.decodeBase64Url(url), fileCallback)
                }
            }
            else -> {
                loadStep.invoke(url) {
                    callback.onLoadFailure()
                }
            }
        }
    }

    private fun load(url: String, callback: DrawableCallback) {
        load(url, object : BitmapCallback {
            override fun onLoadFailure() {
                callback.onLoadFailure()
            }

            // The bitmap has already been put in the memory cache by this point, and a null
            // drawable from toDrawable is reported as a failure.
            override fun onLoadSuccess(r: Bitmap) {
                val drawable = r.toDrawable(context)
                if (drawable == null) {
                    callback.onLoadFailure()
                } else {
                    callback.onLoadSuccess(drawable)
                }
            }
        })
    }

    /**
     * Only the in-memory entry is dropped; the disk file stays, so the next load decodes it again.
     */
    fun removeMemoryCache(url: String) {
        memoryCache.remove(url)
    }

    private fun download(finRequest: FinRequest<File>) {
        val url = finRequest.key
        FinAppTrace.d(TAG, "download url : $url")
        // Results go back through the manager, which then calls the callbacks registered for this
        // request.
        val handleSuccess: (File) -> Unit = {
            finRequestManager.onRequestSuccess(finRequest, it)
        }
        // On failure the manager is handed a lambda it can use to start download again with a
        // request it supplies.
        val handleFailure: (Int, String) -> Unit = { code, message ->
            finRequestManager.onRequestFailure(code, message, finRequest) {
                download(it)
            }
        }
        client.newCall(finRequest.request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Transport errors carry code -1 and an empty message when the exception has no
                // message.
                handleFailure(-1, e.localizedMessage ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                FinAppTrace.d(TAG, "download code : $code")
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // goes to the error branch.
                if (code == 200) {
                    checkDiskCacheDir()
                    val targetFilePath = diskCacheDirPath + getDiskCacheFileName(url)
                    val file = File(targetFilePath)
                    // Writing to a temporary name keeps a half-written download from passing the
                    // exists checks that the load methods use as a cache hit.
                    val tempFile = File("$targetFilePath.tmp")
                    var inputStream: InputStream? = null
                    var outputStream: FileOutputStream? = null
                    try {
                        val body = response.body!!
                        inputStream = body.byteStream()
                        outputStream = FileOutputStream(tempFile)
                        val buf = ByteArray(4096)
                        var size: Int
                        while (true) {
                            size = inputStream.read(buf)
                            // read returns -1 at end of stream, which ends the copy loop.
                            if (size < 0) break
                            outputStream.write(buf, 0, size)
                        }
                        outputStream.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // Deleting the partial temp file keeps it from being renamed into the
                        // cache below.
                        tempFile.delete()
                    } finally {
                        IoUtil.closeQuietly(inputStream, outputStream)
                    }
                    // A temp file that cannot be renamed is deleted, so success below depends on
                    // the final file existing.
                    if (tempFile.exists() && !tempFile.renameTo(file)) {
                        tempFile.delete()
                    }

                    if (file.exists()) {
                        handleSuccess(file)
                    } else {
                        // Reached with code 200 when the body was received but no final file ended
                        // up on disk.
                        handleFailure(code, "File does not exist")
                    }
                } else {
                    // The error body is parsed with getResponseError; if that gives nothing, the
                    // HTTP reason phrase is used, then an empty string.
                    val errorMessage = getResponseError(response.body?.string())?.error
                    handleFailure(code, errorMessage ?: (response.message ?: ""))
                }
            }
        })
    }

}
