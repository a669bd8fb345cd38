/*
 * Serves the mini-app bridge calls for video: picking a video from the document picker or the
 * camera, previewing one, saving one to the public Downloads folder, compressing one, and leaving
 * picture-in-picture mode. invoke routes each event by name. Picking launches an activity with
 * request code 1019 (picker) or 1020 (camera). onActivityResult turns the returned item into a
 * FileInfo and passes it to handleChosenVideo on a single-thread executor. That method copies or
 * compresses the video into the mini-app temp folder and reports its path, cover image, duration,
 * size and frame size. The compressed flag is written when a pick starts and read when its result
 * is handled, so it always carries the choice of the most recent pick.
 */
package com.syvonix.lib.applet.api.image

import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.MenuItem
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.capture.EasyCameraLauncher
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.file.isWebUrl
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.media.capture.camera.result.PhotoResultParser
import com.syvonix.lib.applet.media.compress.MediaSourceFactory
import com.syvonix.lib.applet.media.compress.VideoCompressTask
import com.syvonix.lib.applet.media.compress.VideoCompressor
import com.syvonix.lib.applet.media.video.server.PictureInPictureManager
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.utils.AsyncTaskRunner
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.JsonUtils
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Both handleChosenVideo and compressVideo cast the activity to FinAppHomeActivity to show and
 * hide the waiting dialog, so the module expects to be built with that activity.
 */
class VideoModule(mActivity: Activity, private val apiListener: ApiListener) : BaseApi(mActivity) {

    private val activity: Activity = mActivity
    private val contentResolver: ContentResolver = mActivity.contentResolver
    /**
     * One worker thread, so picked-video results start their processing in the order
     * onActivityResult receives them.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Set only for camera results (request 1020), and replaced by each new recording.
     */
    private var chosenFile: FileInfo? = null
    private val appContext = apiListener.appContext
    /**
     * One retriever is shared by every picked video; each handleChosenVideo run sets a new data
     * source before it reads a frame or metadata.
     */
    private val retriever: MediaMetadataRetriever = MediaMetadataRetriever()
    /**
     * chooseVideoFromDocuments sets this right after it launches the picker, and recordVideo sets
     * it before it opens the camera; handleChosenVideo reads it later to decide between a plain
     * copy and compression.
     */
    private var compressed = false

    /**
     * Each name listed here has a matching branch in invoke.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            "chooseVideo",
            "previewVideo",
            "saveVideoToPhotosAlbum",
            "compressVideo",
            "exitPictureInPicture")
    }

    /**
     * An event name with no branch here gets no callback at all.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d(TAG, "invoke event=$event param=$param")
        when (event) {
            "exitPictureInPicture" -> {
                exitPictureInPicture(callback)
            }
            "chooseVideo" -> {
                chooseVideo(event, param, callback)
            }
            "previewVideo" -> {
                previewVideo(param, callback)
            }
            "saveVideoToPhotosAlbum" -> {
                // Saving is gated twice: first by the mini-app scope checked here, then by the
                // storage runtime permissions inside saveVideoToPhotosAlbum. A null appId is
                // passed as an empty string.
                val scopeManager = AppletScopeManager(context, appContext.appId ?: "")
                val scopeRequest = ScopeRequest()
                scopeRequest.addScope("scope.writePhotosAlbum")
                scopeManager.requestScope(scopeRequest) { granted ->
                    if (granted) {
                        saveVideoToPhotosAlbum(event, param, callback)
                    } else {
                        callback.authDeny(event)
                    }
                }
            }
            "compressVideo" -> {
                compressVideo(param, callback)
            }
        }
    }

    /**
     * Answers with errno 0 when the host is in picture-in-picture mode and with 1107007 and a fail
     * message when it is not.
     */
    private fun exitPictureInPicture(callback: ICallback) {
        val jsonObject = JSONObject()
        PictureInPictureManager.run {
            if (isInPictureInPictureMode(this@VideoModule.context as Activity)) {
                // When there is no current player, nothing returns to fullscreen, yet success is
                // still reported.
                getCurrentPlayer()?.enterFullscreenActivity()

                jsonObject.put("errMsg", "exitPictureInPicture:ok")
                jsonObject.put("errno", 0)
                callback.onSuccess(jsonObject)
            } else {
                jsonObject.put("errMsg", "exitPictureInPicture:fail:not in picture in picture mode now")
                jsonObject.put("errno", 1107007)
                callback.onFail(jsonObject)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, callback: ICallback) {
        // Any result other than OK is reported as a cancel, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel()
            return
        }
        when (requestCode) {
            // Result of the document picker started by chooseVideoFromDocuments.
            1019 -> {
                if (intent == null) {
                    callback.onFail()
                    return
                }

                val data = intent.data

                // clipData takes precedence over data when present; the loop keeps the first
                // non-null item, since the picker was started with multiple selection turned off.
                val clipData = intent.clipData
                val uri: Uri?
                if (null != clipData) {
                    val count = clipData.itemCount
                    if (count < 1) {
                        callback.onFail()
                        return
                    }
                    var item: ClipData.Item? = null
                    for (i in 0 until count) {
                        item = clipData.getItemAt(i)
                        if (item != null) {
                            break
                        }
                    }

                    if (item == null) {
                        callback.onFail()
                        return
                    }

                    uri = item.uri
                } else {
                    uri = data
                }

                // The name is resolved before the null check on uri; the result fails when either
                // the uri or that name is missing.
                val filePath = FileOps.getFileNameFromUri(activity, uri)
                if (uri == null || TextUtils.isEmpty(filePath)) {
                    callback.onFail()
                    return
                }

                val fileInfo = FileInfo(uri, filePath)
                executor.execute {
                    handleChosenVideo(fileInfo, callback)
                }
            }
            // Result of the camera started by recordVideo; PhotoResultParser reads the recorded
            // file's path from the intent.
            1020 -> {
                val photo = PhotoResultParser.parse(intent)
                if (photo == null) {
                    callback.onFail()
                    return
                }

                val file = File(photo.path)

                // From Android N onward the file is wrapped in a uri from FileOps.toUri, while
                // older versions use a plain file: uri.
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileOps.toUri(activity, file)
                } else {
                    Uri.fromFile(file)
                }
                chosenFile = FileInfo(uri, file.absolutePath)
                executor.execute {
                    handleChosenVideo(chosenFile!!, callback)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Produces the JSON answer for chooseVideo. The worker builds a temp copy or a compressed
     * copy, then a quarter-size PNG cover and the metadata. The UI hooks show and hide the waiting
     * dialog around it. Any exception in the worker lands in onError and becomes a plain onFail.
     */
    private fun handleChosenVideo(fileInfo: FileInfo, callback: ICallback) {
        val uri = fileInfo.uri
        val path = fileInfo.path
        if (uri == null || TextUtils.isEmpty(path)) {
            callback.onFail()
            return
        }

        val task = AsyncTaskRunner.create<JSONObject> {
            // The key is a digest of the source path, so picking the same path again produces the
            // same temp name and overwrites the earlier copy. The name is "tmp_" plus the digest
            // plus whatever extensionOf returns.
            val cacheKey = CacheKeyUtil.digest("chooseVideo_$path")
            var suffix = FileOps.extensionOf(path!!)
            var fileName = "tmp_$cacheKey$suffix"
            val dir = apiListener.appConfig.getMiniAppTempPathWithUserId(activity)
            val tmpFile = File(dir, fileName)
            // From Android Q onward the source is read through the content resolver by uri; below
            // Q it is read directly from the file path.
            val success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    if (compressed) {
                        MediaSourceFactory.fromUri(context, uri, tmpFile.absolutePath).run {
                            VideoCompressor.compress(context, this)
                        }.isSuccess()
                    } else {
                        FileOps.copyStreamTo(contentResolver.openInputStream(uri), tmpFile.absolutePath)
                    }
                } catch (e: FileNotFoundException) {
                    // Wrapping keeps the missing-file case inside the task, so it reaches onError
                    // rather than escaping the worker.
                    throw IllegalStateException(e)
                }
            } else {
                if (compressed) {
                    MediaSourceFactory.fromPath(path!!, tmpFile.absolutePath).run {
                        VideoCompressor.compress(context, this)
                    }.isSuccess()
                } else {
                    FileOps.copyFileTo(path!!, tmpFile.absolutePath)
                }
            }
            // On failure the result falls back to "file:" plus the original path, and the cover,
            // duration and size below are read from the source.
            val tmpFilePath = if (success) {
                "finfile://$fileName"
            } else {
                "file:$path"
            }

            if (success) {
                // Metadata comes from the temp copy when the copy or compression worked, otherwise
                // from the original uri.
                retriever.setDataSource(tmpFile.absolutePath)
            } else {
                retriever.setDataSource(context, uri)
            }

            // A negative time asks MediaMetadataRetriever for a representative frame. If no frame
            // can be decoded, the null result fails on the next line and the task reports onFail.
            val bitmap = retriever.getFrameAtTime(-1)
            val width = bitmap.width
            val height = bitmap.height
            // Integer quarter scale, e.g. a 1920x1080 frame gives a 480x270 cover; the reported
            // width and height stay the full frame size.
            val cover = Bitmap.createScaledBitmap(bitmap, width / 4, height / 4, false)
            // The cover reuses the video's cache key with a .png ending, so it sits next to the
            // video in the same temp folder and is overwritten on the same kind of repeat pick.
            fileName = "tmp_$cacheKey.png"
            FileOps.saveBitmap(File(dir, fileName), cover, Bitmap.CompressFormat.PNG, 50)
            val coverImagePath = "finfile://$fileName"
            return@create JSONObject().run {
                try {
                    put("tempFilePath", tmpFilePath)
                    put("coverImagePath", coverImagePath)
                    // Duration is the retriever's millisecond string parsed to Int; a missing
                    // value throws and is wrapped so the task fails.
                    put("duration", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt())
                    put("size", FileOps.fileSize(if (success) tmpFile.absolutePath else path))

                    put("width", width)
                    put("height", height)
                    this
                } catch (throwable: Throwable) {
                    throw IllegalStateException(throwable)
                }
            }
        }
        // The dialog text follows the compressed flag: a compress tip when compressing, a loading
        // tip otherwise.
        task.onPreExecute {
            (activity as FinAppHomeActivity).showStickyWaitingDialog(
                if (compressed) R.string.fin_applet_compress_video_tip
                else R.string.fin_applet_loading_tip
            )
        }
        task.onSuccess { callback.onSuccess(it) }
        task.onError {
            it?.printStackTrace()
            callback.onFail()
        }
        task.onPostExecute {
            (activity as FinAppHomeActivity).dismissStickyWaitingDialog()
        }
        task.execute()
    }

    private fun chooseVideo(event: String, params: JSONObject?, callback: ICallback) {
        // Needs a non-empty params object with a non-empty sourceType array; anything else fails
        // at once.
        if (params == null || JsonUtils.isJsonObjectEmpty(params)) {
            callback.onFail()
            return
        }
        val jsonArray = params.optJSONArray(PARAM_SOURCE_TYPE)
        if (jsonArray == null) {
            callback.onFail()
            return
        }
        val length = jsonArray.length()
        if (length < 1) {
            callback.onFail()
            return
        }

        val manager = AppletScopeManager(activity, appContext.appId ?: "")
        // With a single source, "album" opens the picker and any other value, not only "camera",
        // opens the recorder; each asks its scope first.
        if (length == 1) {
            if ("album" == jsonArray.optString(0)) {
                val request = ScopeRequest().apply { addScope("scope.writePhotosAlbum") }
                manager.requestScope(request) { granted ->
                    if (granted) {
                        chooseVideoFromDocuments(event, params, callback)
                    } else {
                        callback.authDeny(event)
                    }
                }
            } else {
                val request = ScopeRequest().apply { addScope("scope.camera") }
                manager.requestScope(request) { granted ->
                    if (granted) {
                        recordVideo(event, params, callback)
                    } else {
                        callback.authDeny(event)
                    }
                }
            }
            return
        }
        // With several sources, only "album" and "camera" entries become menu items, each with its
        // array index as id; other entries are skipped. A cancel item with id equal to length is
        // appended.
        val list = ArrayList<MenuItem>()
        for (i in 0 until length) {
            when (jsonArray.optString(i)) {
                "album" -> list.add(
                    BottomSheetMenuItem(
                        context,
                        i,
                        activity.getString(R.string.fin_applet_album),
                        null
                    )
                )
                "camera" -> list.add(
                    BottomSheetMenuItem(
                        context,
                        i,
                        activity.getString(R.string.fin_applet_camera),
                        null
                    )
                )
            }
        }
        list.add(BottomSheetMenuItem(context, length, activity.getString(R.string.fin_applet_cancel), null))
        BottomSheet.Builder(context)
            .setMenuItems(list)
            .setListener(object :
                BottomSheetListener {
                override fun onSheetItemSelected(
                    bottomSheet: BottomSheet,
                    item: MenuItem,
                    `object`: Any?
                ) {
                    // The selection is matched by item title, not by id, so the cancel item or any
                    // other title ends in onCancel.
                    when (item.title.toString()) {
                        activity.getString(R.string.fin_applet_album) -> {
                            val request = ScopeRequest().apply { addScope("scope.writePhotosAlbum") }
                            manager.requestScope(request) { granted ->
                                if (granted) {
                                    chooseVideoFromDocuments(event, params, callback)
                                } else {
                                    callback.authDeny(event)
                                }
                            }
                        }
                        activity.getString(R.string.fin_applet_camera) -> {
                            val request = ScopeRequest().apply { addScope("scope.camera") }
                            manager.requestScope(request) { granted ->
                                if (granted) {
                                    recordVideo(event, params, callback)
                                } else {
                                    callback.authDeny(event)
                                }
                            }
                        }
                        else -> callback.onCancel()
                    }
                }

                // Neither sheet hook calls the callback; only a selection in onSheetItemSelected
                // reaches it.
                override fun onSheetShown(bottomSheet: BottomSheet, `object`: Any?) {

                }

                override fun onSheetDismissed(
                    bottomSheet: BottomSheet,
                    `object`: Any?,
                    dismissEvent: Int
                ) {

                }
            }).show()
    }

    private fun chooseVideoFromDocuments(event: String, params: JSONObject?, callback: ICallback) {
        activity.checkPermissions(
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE),
            {
                val accept = arrayOf("video/*")
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.type = "video/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, accept)
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                callback.startActivityForResult(intent, 1019)
                // params was checked as non-null in chooseVideo, which is the only caller.
                compressed = params!!.optBoolean("compressed")
            },
            null,
            onPermissionDenied = { permissions -> callback.unauthorized(event, permissions) },
            onDisallowByApplet = {
                callback.disableAuthorized(event)
            }
        )
    }

    private fun previewVideo(params: JSONObject?, callback: ICallback) {
        if (params == null || JsonUtils.isJsonObjectEmpty(params)) {
            callback.onFail()
            return
        }
        val urlObj = params.optString(PARAM_URL, "")
        if (TextUtils.isEmpty(urlObj)) {
            FinAppTrace.w(TAG, "urls is null")
            callback.onFail()
            return
        }

        val videoPath = when {
            urlObj.startsWith("finfile://") -> {
                val path = if (urlObj.startsWith("finfile://usr/")) {
                    apiListener.appConfig.getUserDataFileAbsolutePath(activity, urlObj)
                } else {
                    apiListener.appConfig.getFinFileAbsolutePath(activity, urlObj)
                }
                if (null == path) {
                    callback.onFail(apiFail("previewVideo", "url not exist"))
                    return
                }
                if (!File(path).exists()) {
                    FinAppTrace.d(TAG, "The url($urlObj) is not exists.")
                    callback.onFail(apiFail("previewVideo", "url not exist"))
                    return
                }
                path
            }
            !isWebUrl(urlObj) -> {
                // A relative path is taken to be inside the mini-app's source package and must
                // exist there.
                val pkgFile = apiListener.appConfig.getMiniAppSourcePendingFile(activity, urlObj)
                val path = if (pkgFile.exists()) {
                    pkgFile.absolutePath
                } else null

                if (null == path) {
                    callback.onFail(apiFail("previewVideo", "url not exist"))
                    return
                }
                path
            }
            else -> {
                urlObj
            }
        }
        val data = ArrayList<MediaViewerData>()
        data.add(MediaViewerData(2, videoPath))
        val storePath = apiListener.appConfig.getMiniAppStorePath(activity)
        MediaViewerActivity.start(activity, data, 0, null, storePath)
        // Success is reported as soon as the viewer is started, not when viewing ends.
        callback.onSuccess(null)
    }

    private fun saveVideoToPhotosAlbum(event: String, params: JSONObject?, callback: ICallback) {
        activity.checkPermissions(
            arrayOf(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            {
                if (params == null || JsonUtils.isJsonObjectEmpty(params)) {
                    callback.onFail()
                    return@checkPermissions
                }
                val filePath = params.optString(PARAM_FILE_PATH)
                if (TextUtils.isEmpty(filePath)) {
                    callback.onFail()
                    return@checkPermissions
                }
                if (!filePath.startsWith("finfile://")) {
                    callback.onFail()
                    return@checkPermissions
                }
                val sourcePath = apiListener.appConfig.getLocalFile(activity, filePath)
                if (!sourcePath.exists()) {
                    callback.onFail()
                    return@checkPermissions
                }

                val uri = Uri.fromFile(sourcePath)
                val mimeType = FileOps.getMimeTypeOfUri(activity, uri)
                if (TextUtils.isEmpty(mimeType) || !mimeType!!.startsWith("video/")) {
                    callback.onFail()
                    return@checkPermissions
                }

                // The Downloads directory is created if it is missing; the result of mkdirs is not
                // checked here, and saveToAlbum decides the final outcome.
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                // New name is the current millisecond timestamp followed by extensionOf(filePath),
                // so two saves in the same millisecond would share a name.
                val timeStamp = System.currentTimeMillis().toString()
                val fileName = timeStamp + FileOps.extensionOf(filePath)

                val result = FileOps.saveToAlbum(activity, sourcePath, dir, fileName, mimeType)
                if (result) {
                    callback.onSuccess(null)
                } else {
                    callback.onFail()
                }
            },
            null,
            onPermissionDenied = { permissions ->
                callback.unauthorized(event, permissions)
            },
            onDisallowByApplet = {
                callback.disableAuthorized(event)
            }
        )
    }

    /**
     * Defaults are the back camera and MAX_DURATION_DEFAULT seconds. The camera and microphone
     * permissions must be granted before the launcher starts, and the launcher reports back
     * through onActivityResult with request code 1020.
     */
    private fun recordVideo(event: String, param: JSONObject, callback: ICallback) {
        val camera = param.optString(PARAM_CAMERA, CAMERA_BACK)
        val maxDuration = param.optInt(PARAM_MAX_DURATION, MAX_DURATION_DEFAULT)
        compressed = param.optBoolean("compressed")
        askForPermissions(
            activity,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
        ).onGranted {
            val launcher = EasyCameraLauncher(activity)
            launcher.setCaptureType("VIDEO")
            launcher.setFrontCamera(camera == CAMERA_FRONT)
            // Seconds become milliseconds, e.g. maxDuration 60 gives 60000.
            launcher.setMode(maxDuration * 1000)
            val storeDir = apiListener.appConfig.getMiniAppTempPathWithUserId(activity)
            // Recordings go straight into the same per-user temp folder that handleChosenVideo
            // later copies into.
            launcher.setStoredDir(storeDir)
            launcher.launch(1020, callback)
        }.onDenied { permissions ->
            callback.unauthorized(event, permissions)
        }.onDisallowByApplet {
            callback.disableAuthorized(event)
        }.go()
    }

    private fun compressVideo(params: JSONObject, callback: ICallback) {
        try {
            // getString throws when src is absent; the outer catch turns that into a fail carrying
            // the exception message.
            val src = params.getString(PARAM_SRC)
            val quality = params.optString(PARAM_QUALITY)
            val srcFile = if (src.startsWith("finfile://")) {
                File(apiListener.appConfig.getFinFileAbsolutePath(context, src))
            } else null

            if (srcFile == null || !srcFile.exists()) {
                callback.onFail(apiFail("compressVideo", "src path not be supported"))
                return
            }
            // The output name is derived from the source's absolute path, so compressing the same
            // source again writes over the same temp file.
            val fileName = "tmp_${CacheKeyUtil.digest(srcFile.absolutePath)}.${srcFile.extension}"
            val dstFile = apiListener.appConfig.getMiniAppTempPendingFile(context, fileName)

            // An empty quality switches to custom settings; a non-empty quality picks one of the
            // presets below.
            val compressTaskBuilder = if (TextUtils.isEmpty(quality)) {
                if (params.has(PARAM_BIT_RATE)
                    || params.has(PARAM_FRAME_RATE)
                    || params.has(PARAM_RESOLUTION)
                ) {
                    val bitrate = params.optInt(PARAM_BIT_RATE, -1)
                    val frameRate = params.optInt(PARAM_FRAME_RATE, -1)
                    val resolution = params.optDouble(PARAM_RESOLUTION, -1.0).toFloat()
                    // Absent keys read as -1, so the call fails only when none of the three values
                    // is positive, e.g. bitrate 0 with fps and resolution absent.
                    if (bitrate <= 0 && frameRate <= 0 && resolution <= 0) {
                        callback.onFail(apiFail("compressVideo", "Invalid data"))
                        return
                    }
                    VideoCompressTask.customBuilder(srcFile.absolutePath).also {
                        if (bitrate > 0) {
                            // bitrate is given in kbps and passed on in bps, e.g. 800 becomes
                            // 800000.
                            it.setBitrate(bitrate * 1000)
                        }
                        if (frameRate > 0) {
                            it.setFrameRate(frameRate)
                        }
                        if (resolution > 0) {
                            it.setResolution(resolution)
                        }
                    }
                } else {
                    // With no quality and no custom keys, nothing is compressed and the source
                    // itself is returned.
                    val data = JSONObject()
                    data.put("tempFilePath", "finfile://${srcFile.name}")
                    // Size is in whole kilobytes by integer division, e.g. 2,500,000 bytes gives
                    // 2441.
                    data.put("size", srcFile.length() / 1024)
                    callback.onSuccess(data)
                    return
                }
            } else when (quality) {
                "medium" -> {
                    VideoCompressTask.qualityBuilder(srcFile.absolutePath).also {
                        it.setResolution(0.5f) //原图大小X0.5倍的分辨率
                        it.setBitrate(1000 * 1000) //码率1000kbps
                        it.setFrameRate(25) //帧率25fps
                    }
                }
                "low" -> {
                    VideoCompressTask.qualityBuilder(srcFile.absolutePath).also {
                        it.setResolution(0.3f) //原图大小X0.3倍
                        it.setBitrate(650 * 1000) //码率650kbps
                        it.setFrameRate(25) //帧率25fps
                    }
                }
                else -> { // high
                    VideoCompressTask.qualityBuilder(srcFile.absolutePath).also {
                        it.setResolution(0.8f) //原图大小X0.8倍
                        it.setBitrate(1280 * 1000) //码率1280kbps
                        it.setFrameRate(25) //帧率25fps
                    }
                }
            }
            compressTaskBuilder.setOutputPath(dstFile.absolutePath)
            val task = VideoCompressor.compressAsync(context, compressTaskBuilder.build())
            task.onPreExecute {
                (activity as FinAppHomeActivity).showStickyWaitingDialog(R.string.fin_applet_compress_video_tip)
            }
            task.onSuccess {
                val data = JSONObject()
                data.put("tempFilePath", "finfile://${it!!.outputFile.name}")
                data.put("size", it.outputFile.length() / 1024)
                callback.onSuccess(data)
            }
            task.onError {
                // The failure message comes from the compressor's error and may be null.
                callback.onFail(apiFail("compressVideo", it?.message))
            }
            task.onPostExecute {
                (activity as FinAppHomeActivity).dismissStickyWaitingDialog()
            }
            task.execute()

        } catch (t: Throwable) {
            t.printStackTrace()
            callback.onFail(apiFail("compressVideo", t.message))
        }
    }

    /**
     * JSON parameter keys read by the handlers above, plus the recorder's defaults.
     */
    companion object {
        private const val TAG = "VideoModule"

        private const val PARAM_SOURCE_TYPE = "sourceType"
        private const val PARAM_CAMERA = "camera"
        private const val PARAM_MAX_DURATION = "maxDuration"
        private const val PARAM_SRC = "src"
        private const val PARAM_URL = "url"
        private const val PARAM_FILE_PATH = "filePath"
        private const val PARAM_QUALITY = "quality"
        private const val PARAM_BIT_RATE = "bitrate"
        private const val PARAM_FRAME_RATE = "fps"
        private const val PARAM_RESOLUTION = "resolution"

        private const val CAMERA_BACK = "back"
        private const val CAMERA_FRONT = "front"
        /**
         * Recording limit in seconds used when maxDuration is absent; recordVideo multiplies it by
         * 1000.
         */
        private const val MAX_DURATION_DEFAULT = 60
    }
}
