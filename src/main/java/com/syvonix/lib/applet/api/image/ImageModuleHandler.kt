/*
 * Serves an applet's image APIs from one Activity: picking images from the album or camera, saving
 * an image to the public album, compressing, reading an image as a base64 data URL, and previewing
 * images or mixed media. chooseImage stores the compression and count options in fields, then
 * either launches a picker directly or shows a bottom sheet whose listener first requests an
 * applet scope. The picker or camera result comes back through onActivityResult, which builds a
 * FileInfo list and hands it to a single-thread executor. There assembleChooseResult copies each
 * file into the temp directory, may compress it, and posts the JSON result back on the UI thread.
 * The preview methods map each source string to a local path or web URL and then start
 * MediaViewerActivity.
 */
package com.syvonix.lib.applet.api.image

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.webkit.MimeTypeMap
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.ApiPlugin
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.capture.EasyCameraLauncher
import com.syvonix.lib.applet.media.capture.camera.result.PhotoResultParser
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity.Photo
import com.syvonix.lib.applet.file.FileUtils
import com.syvonix.lib.applet.file.fileExt
import com.syvonix.lib.applet.file.isWebUrl
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.model.FileInfo
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerActivity
import com.syvonix.lib.applet.modules.mediaviewer.MediaViewerData
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.utils.CacheKeyUtil
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.utils.NetworkFileUtils
import com.syvonix.lib.applet.utils.ThemeUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * Holds the Activity, which launches pickers, resolves files and runs callbacks on the UI thread;
 * apiListener supplies the app context and the config used for every path lookup.
 */
internal class ImageModuleHandler(
    private val activity: Activity,
    apiListener: ApiListener
) {

    /**
     * Runs assembleChooseResult off the UI thread; with a single worker, results from successive
     * picks are assembled one at a time in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Written by each chooseImage call and read later on the executor, so the latest chooseImage
     * options apply to the next result assembled.
     */
    private var compressEnabled: Boolean = false
    /**
     * Resolved on first use, which is the Android Q and later copy path in assembleChooseResult.
     */
    private val contentResolverLazy: Lazy<ContentResolver> = lazy { activity.contentResolver }
    private val appContext: FinAppContext = apiListener.appContext
    /**
     * Set only by the camera branch of onActivityResult; the executor task reads it to build its
     * one-item list.
     */
    private var selectedFile: FileInfo? = null
    /**
     * Upper bound on files assembled per pick; a value of 0 or less means no limit, and a value
     * above 1 also allows multiple selection in the album picker.
     */
    private var maxCount: Int = 0
    private val apiListener = apiListener

    private fun resolveContentResolver(): ContentResolver {
        return contentResolverLazy.value
    }

    /**
     * Compresses in place, because the source and destination paths are the same, and returns the
     * same File. Only the exact extensions "png" and "PNG" use PNG, so "a.Png" goes through the
     * JPEG branch. Both formats pass the same target value.
     */
    private fun compressFile(file: File): File {
        val fileExtension = file.name.fileExt()

        if (fileExtension == "png" || fileExtension == "PNG") {
            FileUtils.compressImageToTargetSize(
                file.absolutePath, file.absolutePath, Bitmap.CompressFormat.PNG, 524288L
            )
        } else {
            FileUtils.compressImageToTargetSize(
                file.absolutePath, file.absolutePath, Bitmap.CompressFormat.JPEG, 524288L
            )
        }

        return file
    }

    /**
     * Any non-OK result reports a cancel before the request code is looked at. 1017 is the code
     * chooseFromAlbum launches with, 1018 the code chooseFromCamera launches with, and any other
     * code also reports a cancel.
     */
    fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback
    ) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel()
            return
        }

        when (requestCode) {
            1017 -> {
                if (data == null) {
                    callback.onFail()
                    return
                }
                // A multi-selection arrives as ClipData and a single pick arrives as data.data.
                // Three clip items give three FileInfo entries here, and the maxCount cut happens
                // later in assembleChooseResult.
                val clipData = data.clipData
                val list = if (clipData == null) {
                    val uri = data.data
                    // The name from getFileNameFromUri is stored as the FileInfo path.
                    // assembleChooseResult builds the temp name from it and, before Q, copies from
                    // it.
                    val fileName = FileOps.getFileNameFromUri(activity, uri)
                    listOf(FileInfo(data.data, fileName))
                } else {
                    // 选择多张图片，一次性加入队列进行处理
                    List(clipData.itemCount) { i ->
                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                        val fileName = FileOps.getFileNameFromUri(activity, uri)
                        FileInfo(uri, fileName)
                    }
                }
                // Copying and compressing stay off the UI thread; assembleChooseResult switches
                // back to the UI thread itself before calling the callback.
                executor.execute {
                    assembleChooseResult(list, callback)
                }
            }
            1018 -> {
                // A null parse result means no usable photo came back, so the call fails before
                // any File is built.
                val photo: Photo? = PhotoResultParser.parse(data)
                if (photo == null) {
                    callback.onFail()
                    return
                }
                val file = File(photo?.path)
                val uri: Uri
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileOps.toUri(activity, file)
                } else {
                    Uri.fromFile(file)
                }
                val fileInfo = FileInfo(uri, file.absolutePath)
                selectedFile = fileInfo
                executor.execute {
                    assembleChooseResult(listOf(selectedFile), callback)
                }
            }
            else -> callback.onCancel()
        }

    }

    /**
     * Asks for both storage permissions, then opens an image-only content picker. Multiple
     * selection is allowed only when maxCount exceeds 1, so count 1 gives a single pick. Denial
     * reports unauthorized with the value passed to onDenied, an applet-level block reports
     * disableAuthorized, and go() starts the request.
     */
    private fun chooseFromAlbum(event: String, callback: ApiPlugin.PluginCallback) {
        askForPermissions(
            activity,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .onGranted {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)

                callback.startActivityForResult(intent, 1017)
            }.onDenied {
                callback.unauthorized(event, it)
            }
            .onDisallowByApplet {
                callback.disableAuthorized(event)
            }
            .go()
    }

    /**
     * The camera is configured for image capture, saves into the user's temp directory, and uses
     * the front lens only when camera is exactly "front"; launching with 1018 routes the result to
     * the camera branch of onActivityResult.
     */
    private fun chooseFromCamera(event: String, camera: String, callback: ApiPlugin.PluginCallback) {
        askForPermissions(
            activity,
            Manifest.permission.CAMERA
        ).onGranted {
            val launcher = EasyCameraLauncher(activity)
            launcher.setCaptureType("IMAGE")
            launcher.setFrontCamera("front" == camera)
            val storedDir = apiListener.appConfig.getMiniAppTempPathWithUserId(activity)
            launcher.setStoredDir(storedDir)
            launcher.launch(1018, callback)
        }.onDenied {
            callback.unauthorized(event, it)
        }.onDisallowByApplet {
            callback.disableAuthorized(event)
        }.go()
    }

    /**
     * A missing or empty sourceType fails before any option is stored.
     */
    fun chooseImage(event: String, param: JSONObject, callback: ApiPlugin.PluginCallback) {
        val sourceType = param.optJSONArray("sourceType")
        if (sourceType == null) {
            callback.onFail()
            return
        }
        val sourceTypeCount = sourceType.length()
        if (sourceTypeCount < 1) {
            callback.onFail()
            return
        }
        val sizeType = param.optJSONArray("sizeType")
        // Compression stays on unless sizeType is exactly ["original"]: missing gives true,
        // ["original","compressed"] gives true, ["original"] gives false.
        compressEnabled = sizeType == null || sizeType.length() != 1 || sizeType[0] != "original"
        maxCount = param.optInt("count", 9)

        val camera = param.optString("camera", "back")
        // With one source, "album" opens the album and every other value opens the camera, e.g.
        // ["video"]. This path asks no applet scope, unlike the bottom-sheet path.
        if (sourceTypeCount == 1) {
            if (sourceType.optString(0) == "album") {
                chooseFromAlbum(event, callback)
            } else {
                chooseFromCamera(event, camera, callback)
            }
            return
        }

        // Item ids are source indices, and the cancel item takes sourceTypeCount so it cannot
        // clash with them; entries other than "album" and "camera" add no item. The listener tells
        // items apart by title, not id.
        val menuItems = mutableListOf<MenuItem>()
        for (i in 0 until sourceTypeCount) {
            val item = sourceType.optString(i)
            if ("album" == item) {
                menuItems.add(
                    BottomSheetMenuItem(activity, i, activity.getString(R.string.fin_applet_album), null)
                )
            } else if ("camera" == item) {
                menuItems.add(
                    BottomSheetMenuItem(activity, i, activity.getString(R.string.fin_applet_camera), null)
                )
            }
        }
        menuItems.add(BottomSheetMenuItem(activity, sourceTypeCount, activity.getString(R.string.fin_applet_cancel), null))

        // The dark sheet style is used only when a UI config exists, auto dark-mode adaptation is
        // on, and the current theme mode is "dark".
        val uiConfig = appContext.getFinAppConfig().uiConfig
        var isDark = false
        val currTheme: String = ThemeUtils.getThemeMode(activity)
        if ("dark" == currTheme) {
            isDark = true
        }
        val menuStyle = if (uiConfig != null && uiConfig.isAutoAdaptDarkMode && isDark) {
            R.style.FinAppletTheme_BottomSheet_Dark
        } else {
            R.style.FinAppletTheme_BottomSheet
        }
        BottomSheet.Builder(activity, menuStyle)
            .setMenuItems(menuItems)
            .setListener(ImageSheetListener(event, callback, camera))
            .show()
    }

    /**
     * saveImage runs only from the grant callback, so the file checks below happen after both
     * storage permissions are settled.
     */
    fun saveImageToAlbum(event: String, param: JSONObject, callback: ICallback) {
        activity.checkPermissions(arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), {
            saveImage(activity, param, callback)
        }, onPermissionDenied = {
            callback.unauthorized(event, it)
        }, onDisallowByApplet = {
            callback.disableAuthorized(event)
        })
    }

    /**
     * Each validation step fails with no message: an empty param, a blank filePath, an unresolved
     * or missing file, or a MIME type not starting with "image/".
     */
    private fun saveImage(activity: Activity, param: JSONObject, callback: ICallback) {
        if (JsonUtils.isJsonObjectEmpty(param)) {
            callback.onFail()
            return
        }

        val imageFilePath = param.optString("filePath")
        if (imageFilePath.isNullOrBlank()) {
            callback.onFail()
            return
        }

        val imageFile = apiListener.appConfig.getLocalFile(activity, imageFilePath)
        if (imageFile == null || !imageFile.exists()) {
            callback.onFail()
            return
        }

        // The MIME type is taken from a file Uri of the resolved local file, not from the filePath
        // string the applet passed.
        val mimeType = FileOps.getMimeTypeOfUri(activity, Uri.fromFile(imageFile))
        if (mimeType.isNullOrBlank() || !mimeType.startsWith("image/")) {
            callback.onFail()
            return
        }

        // The destination is the Camera folder under the public DCIM directory, created when
        // absent.
        val storageMediaDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val storageMediaDir = File(storageMediaDirPath, "/Camera")
        if (!storageMediaDir.exists()) {
            storageMediaDir.mkdirs()
        }
        val extension = FileOps.extensionOf(imageFilePath)
        // The name is the current time in milliseconds followed directly by the string from
        // extensionOf, with no separator added here.
        val dstFileName = System.currentTimeMillis().toString() + extension
        val success = FileOps.saveToAlbum(
            activity, imageFile, storageMediaDir, dstFileName, mimeType
        )
        if (success) {
            callback.onSuccess(null)
        } else {
            callback.onFail()
        }
    }

    /**
     * compressImage
     * src image path, supports finfile:// and package paths
     * quality image compression quality, only used for jpg/jpeg
     */
    fun compressImage(param: JSONObject, callback: ICallback) {
        val srcPath = param.optString("src")
        if (srcPath.isNullOrBlank()) {
            callback.onFail()
            return
        }

        // The MIME check uses only the extension of src, not the file's content: "a.txt" fails
        // here and "a.jpg" passes.
        val extension = srcPath.fileExt()
        val mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        if (mimeType == null || !mimeType.startsWith("image/")) {
            callback.onFail()
            return
        }

        val srcFilePath: String
        val appConfig = apiListener.appConfig
        srcFilePath = when {
            srcPath.startsWith("finfile://usr/") -> appConfig.getUserDataFileAbsolutePath(activity, srcPath)
            srcPath.startsWith("finfile://") -> appConfig.getFinFileAbsolutePath(activity, srcPath)
            else -> appConfig.getMiniAppSourcePath(activity) + srcPath.removePrefix("/")
        }

        // This is the only failure in this method that carries an errMsg.
        if (!File(srcFilePath).exists()) {
            val result = JSONObject().apply {
                put("errMsg", "compressImage:fail:file doesn't exist")
            }
            callback.onFail(result)
            return
        }

        // The temp name is derived from the resolved source path, so compressing the same source
        // again writes to the same temp file. The extension keeps its case, e.g. "x.PNG" gives
        // "tmp_<digest>.PNG".
        val srcFileName = "tmp_${CacheKeyUtil.digest("compressImage_$srcFilePath")}.$extension"
        val tmpFile = File(apiListener.appConfig.getMiniAppTempPathWithUserId(activity), srcFileName)

        // The PNG branch passes a fixed 2, while the JPEG branch uses the applet's quality with 80
        // as the default.
        if (extension == "png" || extension == "PNG") {
            FileOps.compressToPng(srcFilePath, tmpFile.absolutePath, Bitmap.CompressFormat.PNG, 2)
        } else {
            val quality = param.optInt("quality", 80)
            FileOps.compressToJpeg(srcFilePath, tmpFile.absolutePath, Bitmap.CompressFormat.JPEG, quality)
        }

        val result = JSONObject().apply {
            put("tempFilePath", "finfile://$srcFileName")
        }
        callback.onSuccess(result)
    }

    /**
     * getImageInfo
     * path image path
     * Returns localData, the image as a base64 data URL.
     */
    fun getImageInfo(param: JSONObject, callback: ICallback) {
        val path = param.optString("path")
        if (path.isNullOrBlank()) {
            callback.onFail()
            return
        }

        val appConfig = apiListener.appConfig

        // getLocalFile maps the applet path to a File; a missing file fails with the original path
        // in errMsg.
        val localFile = appConfig.getLocalFile(activity, path)
        if (!localFile.exists()) {
            callback.onFail(JSONObject().put("errMsg", "图片不存在, path:" + path))
            return
        }

        val extension = path.fileExt()
        val extText = if (extension.isNullOrBlank()) "*" else extension
        callback.onSuccess(JSONObject().put("localData", "data:image/${extText};base64," + FileUtils.encodeToBase64(localFile)))
    }

    /**
     * previewImage
     * current string true URL of the image shown first
     * urls string[] true URLs of the images to show
     */
    fun previewImage(param: JSONObject, callback: ICallback) {
        // current is matched by exact string equality against each raw entry of urls, before any
        // path resolution.
        val current = param.optString("current", "")
        val urlsJsonArray = param.optJSONArray("urls")
        if (urlsJsonArray == null || urlsJsonArray.length() == 0) {
            FinAppTrace.w("ImageModuleHandler", "urls is null")
            callback.onFail()
            return
        }

        val enableShowAdditionalItem = param.optBoolean("showmenu", true)

        val urlsCount = urlsJsonArray.length()
        val finalUrls = ArrayList<String>(urlsCount)
        var currIndex = 0
        for (i in 0 until urlsCount) {
            val src = urlsJsonArray.optString(i)
            // Empty entries are skipped and take no position in the viewer list.
            if (TextUtils.isEmpty(src)) {
                continue
            }

            val isCurrent = src == current

            // Sources are resolved in this order: user-data finfile, other finfile, network URL
            // downloaded synchronously into a temp pending file keyed by a digest of src, web URL
            // passed through, then the applet's source pending file, then a raw local path, else
            // src unchanged.
            val url: String? = when {
                src.startsWith("finfile://usr/") -> {
                    apiListener.appConfig.getLocalFileAbsolutePath(activity, src)
                }
                src.startsWith("finfile://") -> {
                    apiListener.appConfig.getFinFileAbsolutePath(activity, src)
                }
                NetworkFileUtils.isNetworkUrl(src) -> {
                    val tmpKey = "tmp_${CacheKeyUtil.digest("previewImage_$src")}"
                    val dstFile = apiListener.appConfig.getMiniAppTempPendingFile(activity, tmpKey)
                    // A null download result leaves url null, so the entry is dropped below.
                    NetworkFileUtils.downloadTo(NetworkFileUtils.parseUrl(src), dstFile.absolutePath)?.absolutePath
                }
                isWebUrl(src) -> {
                    src
                }
                else -> {
                    val tempPendingFile = apiListener.appConfig.getMiniAppSourcePendingFile(activity, src)
                    if (tempPendingFile.exists()) {
                        tempPendingFile.absolutePath
                    } else {
                        val localFile = File(src)
                        if (localFile.exists()) localFile.absolutePath else src
                    }
                }
            }

            // Only web URLs or existing files are kept, and currIndex is a position in this
            // filtered list. With urls [a, missing, c] and current c, finalUrls is [a, c] and
            // currIndex is 1. If nothing matches, currIndex stays 0; if current appears twice, the
            // last kept match wins.
            if (url != null && (isWebUrl(url) || File(url).exists())) {
                if (isCurrent) {
                    currIndex = finalUrls.size
                }
                finalUrls.add(url)
            }
        }

        if (finalUrls.isEmpty()) {
            callback.onFail(apiFail("previewImage", "No medias, sources may not exist."))
            return
        }

        // Every entry gets media type 1, the value previewMedia uses for images.
        val mediaViewerDataArray = ArrayList<MediaViewerData>()
        for (url in finalUrls) {
            mediaViewerDataArray.add(
                MediaViewerData(
                    1, url = url, enableShowAdditionalItem = enableShowAdditionalItem
                )
            )
        }

        // The applet's store path is passed as the directory for saving files from the viewer.
        val downloadDirPath = apiListener.appConfig.getMiniAppStorePath(activity)
        MediaViewerActivity.start(activity, mediaViewerDataArray, currIndex, null, downloadDirPath)

        callback.onSuccess(null)
    }

    /**
     * previewMedia
     * current image|video index
     * sources image|video media info[]
     */
    fun previewMedia(param: JSONObject, callback: ICallback) {
        val jsonSources = param.optJSONArray("sources")
        if (jsonSources == null) {
            callback.onFail()
            return
        }

        val sourcesCount = jsonSources.length()
        if (sourcesCount < 1) {
            callback.onFail()
            return
        }

        val enableShowAdditionalItem = param.optBoolean("showmenu", true)
        // current is an index into sources and defaults to 0 when missing.
        val current = param.optInt("current")
        var currIndex = 0
        val mediaViewerDataArray = ArrayList<MediaViewerData>()
        for (i in 0 until sourcesCount) {
            // Entries that are not JSON objects are skipped.
            val mediaItem = jsonSources.get(i) as? JSONObject
            if (mediaItem != null) {
                val src = mediaItem.optString("url")
                val mediaType: String = mediaItem.optString("type", "image")
                val poster = mediaItem.optString("poster")

                val path: String? = when {
                    src.startsWith("finfile://usr/") -> {
                        apiListener.appConfig.getLocalFileAbsolutePath(activity, src)
                    }
                    src.startsWith("finfile://") -> {
                        apiListener.appConfig.getFinFileAbsolutePath(activity, src)
                    }
                    NetworkFileUtils.isNetworkUrl(src) -> {
                        val tmpKey = "tmp_${CacheKeyUtil.digest("previewMedia_$src")}"
                        val dstFile = apiListener.appConfig.getMiniAppTempPendingFile(activity, tmpKey)
                        // A failed download maps to an empty path, which fails the existence check
                        // below and is dropped.
                        NetworkFileUtils.downloadTo(NetworkFileUtils.parseUrl(src), dstFile.absolutePath)?.absolutePath ?: ""
                    }
                    isWebUrl(src) -> {
                        src
                    }
                    else -> {
                        val tempPendingFile = apiListener.appConfig.getMiniAppSourcePendingFile(activity, src)
                        if (tempPendingFile.exists()) {
                            tempPendingFile.absolutePath
                        } else {
                            val localFile = File(src)
                            // Unlike previewImage, an unresolved local path becomes null here, so
                            // the raw src is never kept.
                            if (localFile.exists()) localFile.absolutePath else null
                        }
                    }
                }

                if (path != null && (isWebUrl(path) || File(path).exists())) {
                    // currIndex maps the source index to the filtered position: with sources
                    // [missing, b, c] and current 2, the viewer list is [b, c] and currIndex is 1.
                    if (i == current) {
                        currIndex = mediaViewerDataArray.size
                    }
                    // Only type "image" maps to 1; every other type, including "video", maps to 2,
                    // and the poster goes along as the preview image.
                    val _mediaType: Int = if (mediaType == "image") {
                        1
                    } else 2
                    mediaViewerDataArray.add(MediaViewerData(
                        _mediaType, url = path, previewImageUrl = poster, enableShowAdditionalItem = enableShowAdditionalItem
                    ))
                }
            }
        }

        if (mediaViewerDataArray.isEmpty()) {
            callback.onFail(apiFail("previewMedia", "No medias, sources may not exist."))
            return
        }

        val downloadDirPath = apiListener.appConfig.getMiniAppStorePath(activity)
        MediaViewerActivity.start(activity, mediaViewerDataArray, currIndex, null, downloadDirPath)

        callback.onSuccess(null)
    }

    /**
     * Turns a bottom-sheet choice into an applet scope request followed by the matching picker,
     * for one chooseImage call.
     */
    inner class ImageSheetListener(
        private val event: String,
        private val callback: ApiPlugin.PluginCallback,
        private val camera: String
    ) : BottomSheetListener {

        /**
         * Guards against acting on more than one item from the same sheet.
         */
        private var selected = false

        override fun onSheetShown(bottomSheet: BottomSheet, `object`: Any?) {
        }

        override fun onSheetDismissed(bottomSheet: BottomSheet, `object`: Any?, dismissEvent: Int) {
        }

        /**
         * The album option requests scope.writePhotosAlbum and the camera option requests
         * scope.camera; a denied scope reports authDeny, and the cancel item or any other title
         * reports a cancel.
         */
        override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem, `object`: Any?) {
            if (selected) {
                return
            }
            val title = menuItem.title.toString()
            val appId = appContext.appId ?: ""
            val appletScopeManager = AppletScopeManager(activity, appId)

            if (title == activity.getString(R.string.fin_applet_album)) {
                val scopeReq = ScopeRequest()
                scopeReq.addScope("scope.writePhotosAlbum")
                appletScopeManager.requestScope(scopeReq) {
                    if (it) {
                        chooseFromAlbum(event, callback)
                    } else {
                        callback.authDeny(event)
                    }
                }
            } else if (title == activity.getString(R.string.fin_applet_camera)) {
                val scopeReq = ScopeRequest()
                scopeReq.addScope("scope.camera")
                appletScopeManager.requestScope(scopeReq) {
                    if (it) {
                        chooseFromCamera(event, camera, callback)
                    } else {
                        callback.authDeny(event)
                    }
                }
            } else {
                callback.onCancel()
            }

            // The flag is set right after dispatch, so later taps are ignored even while a scope
            // request is still pending.
            selected = true
        }
    }


    /**
     * Runs on the executor and builds both result arrays from one pass over the files.
     */
    private fun assembleChooseResult(fileList: List<FileInfo?>, callback: ICallback) {
        val tempFilePaths = JSONArray()
        val tempFiles = JSONArray()

        // With 12 files picked and maxCount 9, only the first 9 are processed.
        val dstFileList = if (maxCount > 0) {
            fileList.take(maxCount)
        } else {
            fileList
        }

        try {
            // Null entries, a null Uri or a blank path are skipped silently, so the result can
            // hold fewer files than were picked.
            dstFileList.forEach { fileInfo ->
                if (fileInfo == null) {
                    return@forEach
                }

                val srcFileUri = fileInfo.uri
                val srcFilePath = fileInfo.path
                if (srcFileUri == null || srcFilePath.isNullOrBlank()) {
                    return@forEach
                }

                val item = JSONObject()
                // The temp name is a digest of the source path plus its extension, so the same
                // path picked twice maps to the same temp file.
                val dstFileName = "tmp_${CacheKeyUtil.digest("chooseImage_$srcFilePath")}${FileOps.extensionOf(srcFilePath)}"
                val destFile = File(apiListener.appConfig.getMiniAppTempPathWithUserId(activity), dstFileName)

                // On Q and later the copy reads from the Uri through the ContentResolver, while
                // earlier versions copy straight from the path string.
                val copyResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val inputStream = resolveContentResolver().openInputStream(srcFileUri)
                    FileOps.copyStreamTo(inputStream, destFile.absolutePath)
                } else {
                    FileOps.copyFileTo(srcFilePath, destFile.absolutePath)
                }
                FinAppTrace.d("ImageModuleHandler", "handleResult copy result=$copyResult")
                // After a successful copy the file may be compressed in place, and the size of the
                // copy is what gets reported; srcSize and dstSize are only logged.
                if (copyResult) {
                    val srcSize = destFile.length()
                    FinAppTrace.d("ImageModuleHandler", "handleResult compressWhenChooseImage : $compressEnabled")
                    if (compressEnabled) {
                        compressFile(destFile)
                    }
                    val dstSize = destFile.length()
                    FinAppTrace.d("ImageModuleHandler",
                        "result: file:${destFile.absolutePath} dstFile:${destFile.absolutePath}")
                    FinAppTrace.d("ImageModuleHandler", "result: size:$srcSize dstSize:$dstSize")

                    FinAppTrace.d("ImageModuleHandler", "handleResult tempFilePaths1=$tempFilePaths destFile=$destFile")
                    tempFilePaths.put("finfile://${destFile.name}")
                    FinAppTrace.d("ImageModuleHandler", "handleResult tempFilePaths2=$tempFilePaths")

                    item.put("path", "finfile://${destFile.name}")
                    item.put("size", FileOps.fileSize(destFile.absolutePath))
                } else {
                    // 拷贝文件失败使用原文件路径
                    tempFilePaths.put("file:$srcFilePath")
                    // The fallback entry uses the "file:" prefix with the original path and
                    // reports that file's size.
                    item.put("path", "file:$srcFilePath")
                    item.put("size", FileOps.fileSize(srcFilePath))
                }
                tempFiles.put(item)
            }

            val resultData = JSONObject()
            resultData.put("tempFilePaths", tempFilePaths)
            resultData.put("tempFiles", tempFiles)
            Log.v("ImageModuleHandler", "resultData=$resultData")
            // Callbacks are posted to the UI thread because this method runs on the executor.
            activity.runOnUiThread {
                callback.onSuccess(resultData)
            }
        } catch (e: Exception) {
            // Any exception fails the whole call, and entries already built are discarded.
            FinAppTrace.e("ImageModuleHandler", "chooseImage assemble result exception!")
            activity.runOnUiThread {
                callback.onFail()
            }
        }
    }
}
