/*
 * Implements the chooseMedia API. The request only proceeds once the scope.writePhotosAlbum scope
 * is granted. It then reads count, mediaType, sourceType, maxDuration, sizeType and camera, and
 * opens the system picker or the camera directly, or first shows a bottom sheet when more than one
 * source is allowed. Picked or captured files return through onActivityResult, become FileInfo
 * entries and go to a single-thread executor, where assembleResults copies each into the applet
 * temp directory, compressing unless only "original" size was asked for. maxCount and
 * compressEnabled are fields set while handling a request and read later when its results arrive.
 */
package com.syvonix.lib.applet.api.image

import android.Manifest
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.util.Log
import android.view.MenuItem
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.capture.EasyCameraLauncher
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.file.FileUtils
import com.syvonix.lib.applet.file.fileExt
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.compress.MediaSourceFactory
import com.syvonix.lib.applet.media.compress.VideoCompressor
import com.syvonix.lib.applet.media.capture.camera.result.PhotoResultParser
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.utils.AsyncTaskRunner
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.ThemeUtils
import java.io.File
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

private const val TAG = "MediaModule"
/**
 * Request codes used when launching the picker and the camera. onActivityResult uses them to tell
 * an album pick from a capture and treats any other code as a cancel.
 */
private const val RESULT_CODE_MEDIA_ALBUM = 1021
private const val RESULT_CODE_MEDIA_CAMERA = 1022

// Target size in bytes for compressed images (512 KB)
private const val COMPRESS_SPEC_IF_EXCEED = 524288L

class ChooseMediaModule(private val mActivity: Activity, private val mApiListener: ApiListener) :
    BaseApi(mActivity) {

    override fun apis(): Array<String> = arrayOf("chooseMedia")

    /**
     * One background thread. assembleResults is handed to it so that file copying and metadata
     * reads run off the thread that delivers onActivityResult.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val contentResolver by lazy { mActivity.contentResolver }
    /**
     * A single metadata reader reused for every video result; buildVideoResult sets a new data
     * source on it before each read.
     */
    private val mRetriever = MediaMetadataRetriever()
    private val finAppContext = mApiListener.appContext
    /**
     * Set from the request's count by handleChooseMedia and read later by assembleResults to trim
     * the result list; a value of 0 or less keeps every returned file.
     */
    private var maxCount = 0
    /**
     * False only when sizeType is exactly ["original"]. It decides whether images and videos are
     * compressed while results are built, and which waiting text is shown.
     */
    private var compressEnabled = false

    private var lastFileInfo: FileInfo? = null

    /**
     * Only chooseMedia is handled. It asks the scope manager for scope.writePhotosAlbum and
     * continues only when that request reports success; otherwise it reports authDeny. Any other
     * event fails at once.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, "invoke event=$event param=$param callback=$callback")
        when (event) {
            "chooseMedia" -> {
                val appId = finAppContext.getAppId()
                val scopeManager =
                    AppletScopeManager(context, appId.orEmpty())
                val request = ScopeRequest()
                request.addScope("scope.writePhotosAlbum")
                scopeManager.requestScope(request) { success ->
                    if (success) {
                        handleChooseMedia(event, param, callback)
                    } else {
                        callback.authDeny(event)
                    }
                }
            }
            else -> callback.onFail()
        }
    }

    /**
     * Parses the request with defaults: count 9, mediaType image and video, sourceType album and
     * camera, maxDuration 10, and camera "back". A missing sizeType counts as null rather than as
     * an empty list. Each array entry is read with optString, so non-string entries become
     * strings.
     */
    private fun handleChooseMedia(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, "chooseMedia event=$event param=$param")
        maxCount = param.optInt("count", 9)

        val mediaTypeArray = param.optJSONArray("mediaType")
        val mediaTypes = if (mediaTypeArray != null) {
            val temp = ArrayList<String>(mediaTypeArray.length())
            for (i in 0 until mediaTypeArray.length()) {
                temp.add(mediaTypeArray.optString(i))
            }
            temp
        } else {
            listOf("image", "video")
        }

        val sourceTypeArray = param.optJSONArray("sourceType")
        val sourceTypes = if (sourceTypeArray != null) {
            val temp = ArrayList<String>(sourceTypeArray.length())
            for (i in 0 until sourceTypeArray.length()) {
                temp.add(sourceTypeArray.optString(i))
            }
            temp
        } else {
            listOf("album", "camera")
        }

        val maxDuration = param.optInt("maxDuration", 10)
        val sizeTypeArray = param.optJSONArray("sizeType")
        val sizeTypes = if (sizeTypeArray != null) {
            val temp = ArrayList<String>(sizeTypeArray.length())
            for (i in 0 until sizeTypeArray.length()) {
                temp.add(sizeTypeArray.optString(i))
            }
            temp
        } else {
            null
        }

        // For example, sizeType ["original"] turns compression off, while a missing sizeType,
        // ["compressed"] or ["original","compressed"] keep it on.
        compressEnabled = (sizeTypes == null || sizeTypes.size != 1 || sizeTypes[0] != "original")

        val camera = param.optString("camera", "back")
        // A single source skips the sheet. Any single value other than "album", including an
        // unknown one, goes to the camera.
        if (sourceTypes.size == 1) {
            if (sourceTypes[0] == "album") {
                chooseFromAlbum(event, mediaTypes, maxCount, callback)
            } else {
                chooseFromCamera(event, mediaTypes, maxDuration, camera, callback)
            }
        } else {
            val menuItems = ArrayList<MenuItem>()

            // index advances for every sourceTypes entry, even unknown ones that add no item, so
            // item ids follow positions in sourceTypes. The cancel item takes id sourceTypes.size,
            // one past the last position.
            var index = 0
            sourceTypes.forEach {
                when (it) {
                    "album" -> {
                        menuItems.add(BottomSheetMenuItem(mActivity, index, mActivity.getString(R.string.fin_applet_album), null))
                    }
                    "camera" -> {
                        menuItems.add(BottomSheetMenuItem(mActivity, index, mActivity.getString(R.string.fin_applet_camera), null))
                    }
                }

                index++
            }

            menuItems.add(BottomSheetMenuItem(mActivity, sourceTypes.size, mActivity.getString(R.string.fin_applet_cancel), null))

            val uiConfig = finAppContext.getFinAppConfig().uiConfig
            val isDarkMode =
                ThemeUtils.getThemeMode(mActivity) == "dark"
            // The dark sheet theme is used only when the UI config exists, asks for automatic
            // dark-mode adaptation, and the current theme mode is "dark".
            val themResId = if (uiConfig?.isAutoAdaptDarkMode != null && uiConfig.isAutoAdaptDarkMode && isDarkMode) {
                R.style.FinAppletTheme_BottomSheet_Dark
            } else {
                R.style.FinAppletTheme_BottomSheet
            }
            BottomSheet.Builder(mActivity, themResId)
                .setMenuItems(menuItems)
                .setListener(object : BottomSheetListener {
                    // Stops later selections in the same sheet from starting a second flow or
                    // sending a second callback.
                    private var handled = false

                    override fun onSheetItemSelected(
                        bottomSheet: BottomSheet,
                        menuItem: MenuItem,
                        `object`: Any?
                    ) {
                        if (handled) {
                            return
                        }

                        // Items are matched by their visible title, not by id, so these strings
                        // must equal the ones used when the items were built. Anything else,
                        // including the cancel item, reports onCancel.
                        val title = menuItem.title.toString()
                        when {
                            mActivity.getString(R.string.fin_applet_album) == title -> {
                                chooseFromAlbum(event, mediaTypes, maxCount, callback)
                                handled = true
                            }
                            mActivity.getString(R.string.fin_applet_camera) == title -> {
                                chooseFromCamera(event, mediaTypes, maxDuration, camera, callback)
                                handled = true
                            }
                            else -> {
                                callback.onCancel()
                                handled = true
                            }
                        }
                    }

                    // Showing and dismissing the sheet call nothing here, so only a selected item
                    // ends the request from the sheet.
                    override fun onSheetShown(bottomSheet: BottomSheet, `object`: Any?) {}

                    override fun onSheetDismissed(
                        bottomSheet: BottomSheet,
                        `object`: Any?,
                        dismissEvent: Int
                    ) {
                    }
                }).show()
        }
    }

    /**
     * Needs read and write storage permissions. When they are granted, it builds the MIME set from
     * mediaTypes and opens ACTION_GET_CONTENT, whose result arrives in onActivityResult under
     * RESULT_CODE_MEDIA_ALBUM. A denial reports unauthorized with the denied list, and an
     * applet-level block reports disableAuthorized.
     */
    private fun chooseFromAlbum(
        event: String, mediaTypes: List<String>, maxCount: Int, callback: ICallback
    ) {
        askForPermissions(
            mActivity,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .onGranted {
                val mineTypes = LinkedHashSet<String>()
                mediaTypes.forEach {
                    when (it) {
                        "mix" -> {
                            mineTypes.addAll(listOf("image/*", "video/*"))
                        }
                        "image" -> {
                            mineTypes.add("image/*")
                        }
                        "video" -> {
                            mineTypes.add("video/*")
                        }
                    }
                }

                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = mineTypes.joinToString(";")
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mineTypes.toTypedArray())
                // Multiple selection is offered only when count is above 1. Nothing here caps how
                // many items the picker returns, which is why assembleResults trims the list to
                // maxCount.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
                callback.startActivityForResult(intent, RESULT_CODE_MEDIA_ALBUM)
            }.onDenied {
                callback.unauthorized(event, it)
            }.onDisallowByApplet {
                callback.disableAuthorized(event)
            }.go()
    }

    /**
     * Needs camera and microphone permissions. It configures the launcher from the request and
     * starts it with RESULT_CODE_MEDIA_CAMERA, so the capture returns through onActivityResult.
     * Denial and applet blocks are reported the same way as for the album.
     */
    private fun chooseFromCamera(
        event: String,
        mediaTypes: List<String>,
        maxDuration: Int,
        camera: String,
        callback: ICallback
    ) {
        askForPermissions(
            mActivity,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        ).onGranted {
            val easyCameraLauncher = EasyCameraLauncher(mActivity)
            when {
                // && binds tighter than ||, so either both image and video or "mix" alone selects
                // ALL. Video alone selects VIDEO, and anything else, including an empty list,
                // selects IMAGE.
                mediaTypes.contains("image") && mediaTypes.contains("video") || mediaTypes.contains("mix") -> {
                    easyCameraLauncher.setCaptureType("ALL")
                }
                mediaTypes.contains("video") -> {
                    easyCameraLauncher.setCaptureType("VIDEO")
                }
                else -> {
                    easyCameraLauncher.setCaptureType("IMAGE")
                }
            }

            // maxDuration is multiplied by 1000 before it is passed to setMode, so the default 10
            // becomes 10000.
            easyCameraLauncher.setMode(maxDuration * 1000)
            easyCameraLauncher.setFrontCamera(camera == "front")

            // Captures are written into the applet's per-user temp directory, the same directory
            // the result builders write their copies into.
            val dir = mApiListener.appConfig.getMiniAppTempPathWithUserId(mActivity)
            easyCameraLauncher.setStoredDir(dir)
            easyCameraLauncher.launch(RESULT_CODE_MEDIA_CAMERA, callback)
        }.onDenied {
            callback.unauthorized(event, it)
        }.onDisallowByApplet {
            callback.disableAuthorized(event)
        }.go()
    }

    /**
     * Any result other than RESULT_OK is a cancel. Album results use clipData when the picker
     * returned several items, and intent.data for a single pick. A camera result is parsed into
     * one file path, and unknown request codes cancel.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        callback: ICallback
    ) {
        if (resultCode != RESULT_OK) {
            callback.onCancel()
            return
        }

        val fileInfoList = when (requestCode) {
            RESULT_CODE_MEDIA_ALBUM -> {
                if (intent == null) {
                    callback.onFail()
                    return
                }

                val clipData = intent.clipData
                if (clipData == null) {
                    // Single pick: the display path comes from the returned Uri, and both are kept
                    // together in one FileInfo.
                    val filePath = FileOps.getFileNameFromUri(mActivity, intent.data)
                    listOf(FileInfo(intent.data, filePath))
                } else {
                    clipData.itemCount.let { size ->
                        ArrayList<FileInfo>(size).apply {
                            for (i in 0 until size) {
                                val item = clipData.getItemAt(i)
                                val path = FileOps.getFileNameFromUri(mActivity, item.uri)
                                add(FileInfo(item.uri, path))
                            }
                        }
                    }
                }
            }
            RESULT_CODE_MEDIA_CAMERA -> {
                // A null parse result means the capture produced no usable file, and the request
                // fails.
                val photo = PhotoResultParser.parse(intent)
                if (photo == null) {
                    callback.onFail()
                    return
                }
                val file = File(photo.path)
                // From Android N on, the captured file's Uri comes from FileOps.toUri; older
                // versions use a plain file Uri.
                val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileOps.toUri(mActivity, file)
                } else {
                    Uri.fromFile(file)
                }

                val fileInfo = FileInfo(fileUri, file.absolutePath)
                lastFileInfo = fileInfo

                listOf(fileInfo)
            }
            else -> {
                callback.onCancel()
                return
            }
        }

        // Only the list is built on this thread; copying, compressing and reading metadata all
        // happen on the executor thread.
        executor.execute {
            assembleResults(fileInfoList, callback)
        }
    }

    /**
     * Trims the list to maxCount; for example, 12 picks with count 9 keep the first 9. It then
     * builds one JSON entry per file inside an AsyncTaskRunner task, showing a waiting dialog
     * before the work and dismissing it afterwards. mediaTypesSet records which kinds were seen so
     * the overall type can be set.
     */
    private fun assembleResults(fileInfoList: List<FileInfo>, callback: ICallback) {
        val filteredList = if (maxCount > 0) {
            fileInfoList.take(maxCount)
        } else {
            fileInfoList
        }

        val mediaTypesSet = LinkedHashSet<String>()

        AsyncTaskRunner.create {
            val resultsJsonArray = JSONArray()
            filteredList.forEach { fileInfo ->
                if (fileInfo != null) {
                    // A file counts as video when its path ends in mp4 or the resolver reports a
                    // video MIME type; everything else is treated as an image. A builder that
                    // returns null adds no entry for that file.
                    if (!fileInfo.path.isNullOrEmpty() && fileInfo.path!!.endsWith("mp4") ||
                        contentResolver.getType(fileInfo.uri!!)?.contains("video") == true
                    ) {
                        mediaTypesSet.add("video")
                        buildVideoResult(fileInfo)?.apply {
                            resultsJsonArray.put(this)
                        }
                    } else {
                        mediaTypesSet.add("image")
                        buildImageResult(fileInfo)?.apply {
                            resultsJsonArray.put(this)
                        }
                    }
                }
            }
            resultsJsonArray
        }.apply {
            // Dialog calls are posted to HANDLER so they run on the handler's thread rather than
            // the worker thread. The cast means the host activity must be a FinAppHomeActivity.
            onPreExecute {
                HANDLER.post {
                    (mActivity as FinAppHomeActivity).showStickyWaitingDialog(if (compressEnabled)
                        R.string.fin_applet_compress_video_tip else R.string.fin_applet_loading_tip)
                }
            }

            onSuccess { resultsJsonArray ->
                FinAppTrace.d(TAG, "handleResult onSuccess thread=${Thread.currentThread().name}")
                val resultData = JSONObject()
                resultData.put("tempFiles", resultsJsonArray)
                // type is "mix" when both kinds appear, and otherwise the single kind that was
                // seen.
                if (mediaTypesSet.size > 1) {
                    resultData.put("type", "mix")
                } else {
                    resultData.put("type", mediaTypesSet.elementAt(0))
                }
                Log.v(TAG, "resultData=$resultData")
                callback.onSuccess(resultData)
            }

            // Any exception thrown while building entries, including the one rethrown by
            // buildVideoResult, ends the whole request with onFail.
            onError {
                FinAppTrace.d(TAG, "handleResult onError thread=${Thread.currentThread().name}")
                it?.printStackTrace()
                FinAppTrace.e(TAG, "chooseMedia assemble result exception!")
                callback.onFail()
            }

            onPostExecute {
                HANDLER.post {
                    (mActivity as FinAppHomeActivity).dismissStickyWaitingDialog()
                }
            }

            execute()
        }
    }

    /**
     * Puts the video into the temp directory by compressing or copying it, then reads from the
     * resulting file a frame, the duration and the size. It returns null when the Uri or path is
     * missing.
     */
    private fun buildVideoResult(fileInfo: FileInfo): JSONObject? {
        val fileUri = fileInfo.uri
        val path = fileInfo.path
        if (fileUri != null && !path.isNullOrEmpty()) {
            val currentPage = (mActivity as FinAppHomeActivity).currentPage
            try {
                // A digest of the source path names both the video copy and its thumbnail, as tmp_
                // plus the digest plus the path's extension, and tmp_ plus the digest plus .png.
                // Picking the same path again reuses the same names.
                val cacheKey = CacheKeyUtil.digest("chooseVideo_$path")
                val cacheFileName = "tmp_$cacheKey${FileOps.extensionOf(path)}"
                val dir = mApiListener.appConfig.getMiniAppTempPathWithUserId(mActivity)
                val cacheFile = File(dir, cacheFileName)
                FileUtils.createDirectoryIfAbsent(cacheFile.parentFile)

                // From Android Q on, the source is read through its content Uri; earlier versions
                // read the file path directly. Compression or a plain copy is chosen by
                // compressEnabled in both branches.
                val result = if (VERSION.SDK_INT >= VERSION_CODES.Q) {
                    if (compressEnabled) {
                        VideoCompressor.compress(context, MediaSourceFactory.fromUri(
                            context, fileUri, cacheFile.absolutePath
                        )).isSuccess()
                    } else {
                        FileOps.copyStreamTo(contentResolver.openInputStream(fileUri),
                            cacheFile.absolutePath)
                    }
                } else {
                    if (compressEnabled) {
                        VideoCompressor.compress(context, MediaSourceFactory.fromPath(
                            path, cacheFile.absolutePath
                        )).isSuccess()
                    } else {
                        FileOps.copyFileTo(path, cacheFile.absolutePath)
                    }
                }

                // On success the result points at the copy using the finfile: scheme with only the
                // file name. On failure it falls back to the original path with a file: prefix.
                val tempFilePath = if (result) {
                    "finfile://$cacheFileName"
                } else {
                    "file:$path"
                }

                // Metadata is read from the copy when one was written and otherwise from the
                // source Uri, so the frame, duration and size describe the file that tempFilePath
                // points to.
                if (result) {
                    mRetriever.setDataSource(cacheFile.absolutePath)
                } else {
                    mRetriever.setDataSource(context, fileUri)
                }
                // A time of -1 leaves the choice of frame to the retriever.
                var map = mRetriever.getFrameAtTime(-1)
                val width = map.width
                val height = map.height

                // The thumbnail is scaled to a quarter of each side by integer division, so
                // 1920x1080 gives 480x270. The width and height reported below are those of the
                // full frame.
                map = Bitmap.createScaledBitmap(map, width / 4, height / 4, false)

                val thumbCacheFileName = "tmp_${cacheKey}.png"
                val thumbCacheFile = File(dir, thumbCacheFileName)
                FileOps.saveBitmap(thumbCacheFile, map, Bitmap.CompressFormat.PNG, 50)
                val thumbTempFilePath = "finfile://$thumbCacheFileName"

                val duration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

                val resultData = JSONObject()
                resultData.put("tempFilePath", tempFilePath)
                resultData.put("thumbTempFilePath", thumbTempFilePath)
                // Duration metadata is in milliseconds and is reported in whole seconds by integer
                // division, so 12500 becomes 12.
                resultData.put("duration", duration.toInt() / 1000)
                resultData.put("size", FileOps.fileSize(if (result) cacheFile.absolutePath else path))
                resultData.put("width", width)
                resultData.put("height", height)
                resultData.put("fileType", "video")

                return resultData
            } catch (e: Exception) {
                FinAppTrace.e(TAG, "chooseVideo assemble result exception!")
                throw e
            }
        } else {
            return null
        }
    }

    /**
     * Copies the image into the temp directory as tmp_ plus a digest of its path, and compresses
     * the copy in place when compressEnabled. When the copy fails, it reports the original path
     * and size uncompressed. It returns null for a missing Uri or a blank path.
     */
    private fun buildImageResult(fileInfo: FileInfo): JSONObject? {
        val fileUri = fileInfo.uri
        val path = fileInfo.path
        if (fileUri != null && !path.isNullOrBlank()) {
            val resultData = JSONObject()
            val cacheKey = CacheKeyUtil.digest("chooseImage_$path")
            val cacheFileName = "tmp_$cacheKey${FileOps.extensionOf(path)}"
            val dir = mApiListener.appConfig.getMiniAppTempPathWithUserId(mActivity)
            val cacheFile = File(dir, cacheFileName)

            // From Android Q on, the image is read through its content Uri; earlier versions copy
            // from the file path.
            val success = if (VERSION.SDK_INT >= VERSION_CODES.Q) {
                FileOps.copyStreamTo(contentResolver.openInputStream(fileUri), cacheFile.absolutePath)
            } else {
                FileOps.copyFileTo(path, cacheFile.absolutePath)
            }

            if (success) {
                val oldLength = cacheFile.length()
                if (compressEnabled) {
                    compressImageFile(cacheFile)
                }
                val newLength = cacheFile.length()
                resultData.put("tempFilePath", "finfile://$cacheFileName")
                // Size is read after compression, so it reflects the file the result actually
                // points to.
                resultData.put("size", FileOps.fileSize(cacheFile.absolutePath))
                resultData.put("fileType", "image")
            } else {
                resultData.put("tempFilePath", "file:$path")
                resultData.put("size", FileOps.fileSize(path))
                resultData.put("fileType", "image")
            }
            return resultData
        } else {
            return null
        }
    }

    /**
     * Compresses the file in place toward COMPRESS_SPEC_IF_EXCEED, using PNG for files whose
     * extension is png or PNG and JPEG for every other extension. The same File object is
     * returned.
     */
    private fun compressImageFile(imageFile: File): File {
        val fileName = imageFile.name
        val suffix = fileName.fileExt()
        if (suffix != "png" && suffix != "PNG") {
            FileUtils.compressImageToTargetSize(
                imageFile.absolutePath,
                imageFile.absolutePath,
                Bitmap.CompressFormat.JPEG,
                COMPRESS_SPEC_IF_EXCEED
            )
        } else {
            FileUtils.compressImageToTargetSize(
                imageFile.absolutePath,
                imageFile.absolutePath,
                Bitmap.CompressFormat.PNG,
                COMPRESS_SPEC_IF_EXCEED
            )
        }

        return imageFile
    }
}
