package com.syvonix.lib.applet.api.file

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.webkit.MimeTypeMap
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.common.ext.getMimeType
import com.syvonix.lib.applet.common.ext.getMimeTypeFromExtension2
import com.syvonix.lib.applet.file.orDefaultFrom
import com.syvonix.lib.applet.file.runOnUiThread
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.modules.media.MediaItem
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.ssl.CertificateUtils
import com.syvonix.lib.applet.utils.AsyncTaskRunner
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.MediaFileUtils
import com.syvonix.lib.applet.utils.size
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.IllegalCharsetNameException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile

/**
 * Holds the context used for path resolution and intents, and the ApiListener whose appConfig maps
 * virtual paths to directories; every operation below goes through these two.
 */
internal class FileModuleHandler(
    private val context: Context,
    fileModule: SyncApi,
    private val mApiListener: ApiListener
) {

    /**
     * Single worker thread used only by handleActivityResult, so picker results are copied one
     * batch at a time and off the calling thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Maps text encoding names to a Charset. The four UTF-16 little-endian spellings all map to
     * UTF_16LE, the first group is resolved by name through charset(), and anything else gives
     * null. Callers turn null into an "invalid coding" error. "hex", "binary" and "base64" are
     * matched by callers before they get here.
     */
    private fun resolveCharset(encoding: String): Charset? {
        return when (encoding) {
            "utf8", "utf-8", "ascii", "latin1" -> charset(encoding)
            "ucs2", "ucs-2", "utf16le", "utf-16le" -> Charsets.UTF_16LE
            else -> null
        }
    }

    /**
     * Returns the absolute local path for a virtual path, or "" when appConfig cannot map it or
     * the result fails isWithinBase; every caller treats "" as a failure.
     */
    private fun toLocalPath(path: String): String {
        val localPath = mApiListener.appConfig.getLocalFileAbsolutePath(context, path) ?: ""
        return if (localPath.isEmpty() || isWithinBase(path, localPath)) localPath else ""
    }

    private fun isWithinBase(path: String, localPath: String): Boolean {
        val baseDir = when {
            path.isUserPath() || path == "finfile://usr" -> getUserDataDir()
            path.isStorePath() || path == "finfile://store" -> getStoreDir()
            else -> return path.split('/').none { it == ".." }
        }
        return try {
            val base = File(baseDir).canonicalFile
            val target = File(localPath).canonicalFile
            // The added separator keeps a sibling from matching by prefix: with base /d/usr, the
            // target /d/usr2/f starts with "/d/usr" but not with "/d/usr/", so it is rejected.
            target == base || target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Accepts user, temp and store paths plus the three bare roots, which the prefix helpers do
     * not match, and succeeds only when the mapped file or directory exists.
     */
    private fun access(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val path = param.optString("path")
        if (!path.isUserPath() && !path.isTempPath() && !path.isStorePath() && path != "finfile://usr" && path != "finfile://temp" && path != "finfile://store") {
            return Pair(false, apiFail(event, "no such file or directory $path"))
        }

        val localPath = toLocalPath(path)
        if (localPath.isEmpty()) {
            return Pair(false, apiFail(event))
        }

        return if (File(localPath).exists()) {
            Pair(true, apiOk(event))
        } else {
            Pair(false, apiFail(event, "no such file or directory $path"))
        }
    }

    private fun writeFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {

        val filePath = param.optString("filePath")
        val data = param.optString("data")
        val encoding = param.optString("encoding", "utf8")

        if (!filePath.isUserPath()) {
            return Pair(false, apiFail(event, "permission denied, open $filePath"))
        }

        val localPath = toLocalPath(filePath)
        if (localPath.isEmpty()) {
            return Pair(false, apiFail(event))
        }

        try {
            val file = File(localPath)

            if (!file.exists()) {
                return Pair(false, apiFail(event, "no such file or directory, open $filePath"))
            }
            if (file.isDirectory) {
                return Pair(
                    false,
                    apiFail(event, "illegal operation on a directory, open $filePath")
                )
            }
            // 写文件
            when (encoding) {
                "hex" -> {
                    // The "hex" payload is decoded to raw bytes by CertificateUtils.hexToBytes
                    // before appending.
                    file.appendBytes(CertificateUtils.hexToBytes(data))
                }
                "binary" -> {
                    // "binary" appends the UTF-8 bytes of the string, since Kotlin's toByteArray
                    // defaults to UTF-8, the same charset readFile uses to turn "binary" bytes
                    // back into text.
                    file.appendBytes(data.toByteArray())
                }
                "base64" -> {
                    file.appendBytes(Base64.decode(data, Base64.NO_WRAP))
                }
                else -> {
                    // An unknown encoding returns from the whole method here, before anything is
                    // written.
                    val charset = resolveCharset(encoding)
                        ?: return Pair(false, apiFail(event, "invalid coding $encoding"))
                    file.appendText(data, charset)
                }
            }
            return Pair(true, apiOk(event))
        } catch (e: Exception) {
            e.printStackTrace()
            // A full disk is recognised only by the IOException message text and reported as the
            // storage limit error; every other failure gives a plain fail.
            if (e is IOException && e.message?.contains("No space left on device") == true) {
                return Pair(
                    false,
                    apiFail(event, "the maximum size of the file storage limit is exceeded")
                )
            }
            return Pair(false, apiFail(event))
        }
    }

    /**
     * Copies one regular file. The source may be a user, temp or store path, and the destination
     * must be a user path.
     */
    private fun copyFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val srcPath = param.optString("srcPath")
        val destPath = param.optString("destPath")
        if (!srcPath.isUserPath() && !srcPath.isTempPath() && !srcPath.isStorePath()) {
            return Pair(
                false,
                apiFail(event, "permission denied, copyFile $srcPath -> $destPath")
            )
        }
        if (!destPath.isUserPath()) {
            return Pair(
                false,
                apiFail(event, "permission denied, copyFile $srcPath -> $destPath")
            )
        }
        // Identical paths report success at once, before the source is resolved or checked for
        // existence.
        if (srcPath == destPath) {
            return Pair(true, apiOk(event))
        }
        val srcLocalFilePath = toLocalPath(srcPath)
        if (srcLocalFilePath.isEmpty()) {
            return Pair(
                false,
                apiFail(event, "permission denied, copyFile $srcPath -> $destPath")
            )
        }

        val srcFile = File(srcLocalFilePath)
        val destLocalFilePath = toLocalPath(destPath)
        if (destLocalFilePath.isEmpty()) {
            return Pair(
                false,
                apiFail(event, "permission denied, copyFile $srcPath -> $destPath")
            )
        }
        val destFile = File(destLocalFilePath)
        if (!srcFile.exists()) {
            return Pair(
                false,
                apiFail(event, "no such file or directory, copyFile $srcPath -> $destPath")
            )
        }
        if (srcFile.isDirectory) {
            return Pair(
                false,
                apiFail(event, "illegal operation on a directory, open $srcPath")
            )
        }
        // The destination's parent directory must already exist; nothing is created, and otherwise
        // the method falls through to the error at the end.
        val destParentFile = destFile.parentFile
        if (destParentFile != null && destParentFile.exists() && destParentFile.isDirectory) {
            if (destFile.exists()) {
                // The existing destination is removed first because copyTo without overwrite
                // throws FileAlreadyExistsException when the target exists.
                FileOps.deleteFile(destFile.absolutePath)
            }
            try {
                srcFile.copyTo(destFile)
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is IOException && e.message?.contains("No space left on device") == true) {
                    return Pair(
                        false,
                        apiFail(
                            event,
                            "the maximum size of the file storage limit is exceeded"
                        )
                    )
                }
                return Pair(false, apiFail(event))
            }
            return Pair(true, apiOk(event))
        }
        return Pair(
            false,
            apiFail(event, "no such file or directory, copyFile $srcPath -> $destPath")
        )
    }

    private fun mkdir(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val dirPath = param.optString("dirPath")
        val recursiveStr = param.optString("recursive", "")
        val recursive = recursiveStr != "false" && recursiveStr != "null" && recursiveStr.isNotEmpty()

        if (!dirPath.isUserPath()) {
            return Pair(false, apiFail(event, "permission denied, open $dirPath"))
        }

        val localPath = toLocalPath(dirPath)
        if (localPath.isEmpty()) {
            return Pair(false, apiFail(event))
        }

        val dirFile = File(localPath)
        // An existing path fails even when it is already a directory, so mkdir is never
        // idempotent.
        if (dirFile.exists()) {
            return Pair(false, apiFail(event, "file already exists $dirPath"))
        }

        try {
            if (recursive) {
                return if (dirFile.mkdirs()) {
                    Pair(true, apiOk(event))
                } else {
                    Pair(false, apiFail(event))
                }

            } else {
                // Without recursive, only the last segment is created, so the parent must exist;
                // otherwise the result is "no such file or directory".
                val parent = dirFile.parentFile
                if (parent != null && parent.exists()) {
                    return if (dirFile.mkdir()) {
                        Pair(true, apiOk(event))
                    } else {
                        Pair(false, apiFail(event))
                    }
                }

                return Pair(false, apiFail(event, "no such file or directory $dirPath"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Pair(false, apiFail(event))
        }
    }

    /**
     * Lists a directory under the user, temp or store roots. "data" holds bare entry names, not
     * virtual paths, in whatever order listFiles returns them; a null listing gives an empty
     * array.
     */
    private fun readDir(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val dirPath = param.optString("dirPath")

        if (!dirPath.isUserPath() && !dirPath.isTempPath() && !dirPath.isStorePath() && dirPath != "finfile://usr" && dirPath != "finfile://temp" && dirPath != "finfile://store") {
            return Pair(false, apiFail(event, "permission denied, open $dirPath"))
        }

        val localPath = toLocalPath(dirPath)
        if (localPath.isEmpty()) {
            return Pair(false, apiFail(event))
        }

        val dirFile = File(localPath)
        if (!dirFile.exists()) {
            return Pair(false, apiFail(event, "no such file or directory $dirPath"))
        }

        if (!dirFile.isDirectory) {
            return Pair(false, apiFail(event, "not a directory $dirPath"))
        }

        return try {
            val dir = JSONArray()
            val files = dirFile.listFiles()
            files?.forEach {
                dir.put(it.name)
            }

            val resp = apiOk(event)
            resp.put("data", dir)
            Pair(true, resp)
        } catch (e: Exception) {
            e.printStackTrace()
            Pair(false, apiFail(event))
        }
    }

    /**
     * Checks entries of a zip without reading them. For each entry that passes checkZipEntry, it
     * returns its encoding and a URL whose query carries event, path, encoding, position and
     * length for a later read. Results are keyed by entry path, and an entry that fails a check
     * gets an errMsg object instead.
     */
    private fun readZipEntries(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")

        if (!filePath.isUserPath() && !filePath.isTempPath() && !filePath.isStorePath()) {
            return Pair(
                false,
                apiFail(event, "permission denied, open $filePath")
            )
        }
        val localPath = toLocalPath(filePath)
        if (localPath.isEmpty()) {
            return Pair(
                false,
                apiFail(event, "no such file or directory, open $filePath")
            )
        }

        val zipFile = File(localPath)
        val zip: ZipFile
        try {
            // An unopenable archive ends the whole request with a format error; nothing per entry
            // is returned.
            zip = ZipFile(zipFile)
        } catch (e: Exception) {
            e.printStackTrace()
            return Pair(
                false,
                apiFail(event, "Invalid or unsupported zip format")
            )
        }


        // With an "entries" array each request has its own path, encoding, position and length.
        // Otherwise every non-directory entry is listed with one shared encoding, position 0 and
        // length -1 (whole entry).
        val results = JSONObject()

        val entries = param.opt("entries")
        if (entries is JSONArray) {
            val size = entries.length()
            for (i in 0 until size) {
                // 校验文件大小，过大不允许读取
                val result = JSONObject()
                val entry = entries.getJSONObject(i)
                val path = entry.optString("path")
                val enc = entry.optString("encoding", "binary")
                val position = entry.optInt("position", 0)
                val length = entry.optInt("length", -1)
                val ze: ZipEntry?
                try {
                    // An exception from getEntry drops that entry silently: no result is recorded
                    // for its path.
                    ze = zip.getEntry(path)
                } catch (e: Exception) {
                    e.printStackTrace()
                    continue
                }
                // A missing entry still goes to checkZipEntry so it gets a "no such file" errMsg.
                // A directory entry is skipped with no result at all.
                if (ze == null || !ze.isDirectory) {
                    if (!checkZipEntry(event, result, ze, path, position, length)) {
                        results.put(path, result)
                        continue
                    }

                    result.put("encoding", enc)
                    result.put(
                        "url",
                        filePath.replace("finfile://", "https://") +
                                "?_type=finfile" +
                                "&event=$event" +
                                "&path=$path" +
                                "&encoding=$enc" +
                                "&position=$position" +
                                "&length=$length"
                    )

                    results.put(path, result)
                }
            }
        } else {
            val enc = param.optString("encoding", "binary")
            val ze = zip.entries()
            while (ze.hasMoreElements()) {
                val entry = ze.nextElement()
                val result = JSONObject()
                if (!entry.isDirectory) {
                    val path = entry.name
                    if (!checkZipEntry(event, result, entry, path, 0, -1)) {
                        results.put(entry.name, result)
                        continue
                    }

                    result.put("encoding", enc)
                    result.put(
                        "url",
                        filePath.replace("finfile://", "https://") +
                                "?_type=finfile" +
                                "&event=$event" +
                                "&path=${entry.name}" +
                                "&encoding=$enc" +
                                "&position=0" +
                                "&length=-1"
                    )

                    results.put(entry.name, result)
                }
            }

        }

        val resp = apiOk(event)
        resp.put("entries", results)

        return Pair(true, resp)
    }

    /**
     * Either the encoded file content (success true) or an error message (success false);
     * readFileSync and readFileAsync wrap it into an apiOk or apiFail response.
     */
    private class ReadResult(val data: String, val success: Boolean)

    /**
     * Reads length bytes starting at position and encodes them. Unlike the other workers, it uses
     * getString, so a missing "filePath" throws JSONException instead of yielding "".
     */
    private fun readFile(param: JSONObject): ReadResult {
        val filePath = param.getString("filePath")
        if (!filePath.startsWith("finfile://")) {
            return ReadResult(
                "permission denied, open $filePath",
                false
            )
        }
        val file = mApiListener.appConfig.getLocalFile(context, filePath)
        if (!isWithinBase(filePath, file.path)) {
            return ReadResult(
                "permission denied, open $filePath",
                false
            )
        }
        if (!file.exists()) {
            return ReadResult(
                "no such file or directory, open $filePath",
                false
            )
        }

        /**
         * File size in bytes, used as the upper bound for both position and length.
         */
        val fileSize = file.length().toInt()
        FinAppTrace.d("FileModuleHandler", "doReadFile fileSize=$fileSize")

        /**
         * The lambda supplies "binary" as the fallback encoding and logs that the encoding was
         * empty.
         */
        val encoding = orDefaultFrom(param.optString("encoding")) {
            FinAppTrace.d("FileModuleHandler", "doReadFile empty encoding")
            "binary"
        }

        // 校验偏移量
        val position = param.optDouble("position", 0.0)
        /**
         * position must be a whole number in [0, fileSize). With fileSize 10, a position of 10 or
         * 2.5 is rejected. A zero-byte file fails here for every position.
         */
        if (position < 0.0 || position >= fileSize.toDouble() || position % 1.0 != 0.0) {
            return ReadResult(
                "the value of \"position\" is out of range",
                false
            )
        }

        // 校验读取长度
        val length = param.optDouble("length", fileSize.toDouble())
        /**
         * length defaults to the full size, so with fileSize 10 and position 4 but no length, 10 +
         * 4 > 10 gives an out-of-range error. The caller must pass length 6 or less.
         */
        if (length <= 0.0 || length + position > fileSize.toDouble() || length % 1.0 != 0.0) {
            return ReadResult(
                "the value of \"length\" is out of range",
                false
            )
        }

        /**
         * The buffer is sized to exactly length bytes, and the stream is advanced past position
         * before the read.
         */
        val temp = try {
            val fis = FileInputStream(file)
            val buffer = ByteArray(length.toInt())

            if (position > 0.0) {
                fis.skip(position.toLong())
            }
            fis.read(buffer)
            fis.close()
            buffer
        } catch (e: Throwable) {
            e.printStackTrace()
            return ReadResult(
                "${e.javaClass.name}(${e.localizedMessage})",
                false
            )
        }

        val resultData = when (encoding) {
            "hex" -> CertificateUtils.toHex(temp)
            "binary" -> String(temp)
            "base64" -> Base64.encodeToString(temp, Base64.NO_WRAP)
            else -> {
                val charset = resolveCharset(encoding)
                    ?: return ReadResult("invalid coding $encoding", false)
                String(temp, charset)
            }
        }

        return ReadResult(resultData, true)
    }

    private fun renameFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val oldPath = param.optString("oldPath")
        val newPath = param.optString("newPath")

        if (!oldPath.isUserPath()) {
            return Pair(
                false,
                apiFail(event, "permission denied, rename $oldPath -> $newPath")
            )
        }
        if (!newPath.isUserPath()) {
            return Pair(
                false,
                apiFail(event, "permission denied, rename $oldPath -> $newPath")
            )
        }

        val oldLocalFilePath = toLocalPath(oldPath)
        if (oldLocalFilePath.isEmpty()) {
            return Pair(
                false,
                apiFail(event, "permission denied, rename $oldPath -> $newPath")
            )
        }
        val oldFile = File(oldLocalFilePath)

        val newLocalFilePath = toLocalPath(newPath)
        if (newLocalFilePath.isEmpty()) {
            return Pair(
                false,
                apiFail(event, "permission denied, rename $oldPath -> $newPath")
            )
        }
        val newFile = File(newLocalFilePath)

        if (!oldFile.exists()) {
            return Pair(
                false,
                apiFail(event, "no such file or directory, rename $oldPath -> $newPath")
            )
        }
        val newParentFile = newFile.parentFile
        if (newParentFile != null && newParentFile.exists()) {
            if (newFile.exists()) {
                // Any existing target is deleted before renameTo, so the move replaces it. A false
                // return from renameTo becomes a plain fail.
                FileOps.deleteFile(newFile.absolutePath)
            }

            try {
                if (!oldFile.renameTo(newFile)) {
                    return Pair(false, apiFail(event))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return Pair(false, apiFail(event))
            }

            return Pair(true, apiOk(event))
        }

        return Pair(
            false,
            apiFail(event, "no such file or directory, rename $oldPath -> $newPath")
        )
    }

    private fun getStoreDir(): String {
        // Store directory from appConfig, created on first use; callers get its absolute path each
        // time.
        val storeDir = File(mApiListener.appConfig.getMiniAppStorePath(context))
        if (!storeDir.exists()) {
            storeDir.mkdirs()
        }

        return storeDir.absolutePath
    }

    private fun saveFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        var tempFilePath = param.optString("tempFilePath")
        if (tempFilePath.isBlank()) {
            return Pair(false, apiFail(event, "tempFilePath is empty"))
        }

        if (!tempFilePath.isTempPath()) {
            return Pair(false, apiFail(event, "it is not a tempFilePath"))
        }

        var savedFilePath = param.optString("filePath")
        // The virtual temp path is converted to an absolute path through getFinFileAbsolutePath
        // before the existence check.
        if (tempFilePath.startsWith("finfile://")) {
            tempFilePath =
                File(mApiListener.appConfig.getFinFileAbsolutePath(context, tempFilePath)).absolutePath
        } else if (tempFilePath.startsWith("file:")) {
            tempFilePath = tempFilePath.substring(5)
        }

        val tempFile = File(tempFilePath)
        if (TextUtils.isEmpty(tempFilePath) || !tempFile.exists() || !tempFile.isFile) {
            return Pair(false, apiFail(event, "tempFilePath file not exist"))
        }

        var subdir: String
        var filename: String
        var localSavedPath: String
        // With no filePath the name is "store_" + md5 of the content + current millis +
        // extensionOf(tempFilePath), placed in the store directory.
        if (savedFilePath.isEmpty()) {
            // 保存到小程序存储目录
            subdir = getStoreDir()
            filename = "store_${FileOps.md5(tempFile)}${System.currentTimeMillis()}${FileOps.extensionOf(tempFilePath)}"
            localSavedPath = "$subdir${File.separator}${filename}"
        } else {
            // 保存到指定目录
            if (!savedFilePath.isUserPath()) {
                return Pair(false, apiFail(event, "permission denied, open $savedFilePath"))
            }

            if (savedFilePath.endsWith("/") && savedFilePath.length > 14) {
                savedFilePath = savedFilePath.substringBeforeLast("/")
            }

            val userId = savedFilePath.substring(
                14,
                savedFilePath.lastIndexOf("/").takeIf { it > 14 }
                    ?: 14)
            subdir = "${getUserDataDir()}/${userId}"
            filename = savedFilePath.substring(savedFilePath.lastIndexOf("/"))
            localSavedPath = "$subdir${File.separator}${filename}"
            // Both the target directory and the full target file must stay inside the user data
            // directory before any directory is created.
            if (!isWithinBase(savedFilePath, subdir) || !isWithinBase(savedFilePath, localSavedPath)) {
                return Pair(false, apiFail(event, "permission denied, open $savedFilePath"))
            }
            File(subdir).apply {
                if (!exists()) {
                    mkdirs()
                }
            }
        }

        if (!FileOps.copyFileTo(tempFilePath, localSavedPath) || !File(localSavedPath).exists()) {
            return Pair(false, apiFail(event))
        }

        tempFile.delete()

        return try {
            val resp = apiOk(event)
            resp.put("savedFilePath", if (savedFilePath.isEmpty()) "finfile://$filename" else savedFilePath)
            Pair(true, resp)
        } catch (e: Exception) {
            FinAppTrace.e("FileModuleHandler", "saveFile assemble result exception!")
            Pair(false, apiFail(event))
        }
    }

    private fun File.toFinFilePath(): String {
        return "finfile://$name"
    }

    /**
     * Deletes a single regular file under the user or store roots; a directory is refused with
     * "operation not permitted" and must go through rmdir.
     */
    private fun removeFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")
        if (!filePath.isUserPath() && !filePath.isStorePath()) {
            return Pair(
                false,
                apiFail(event, "permission denied, open $filePath")
            )
        }

        val localPath = toLocalPath(filePath)
        if (localPath.isEmpty()) {
            return Pair(
                false,
                apiFail(event)
            )
        }

        val tempFile = File(localPath)

        if (!tempFile.exists()) {
            return Pair(
                false,
                apiFail(event, "no such file or directory $filePath")
            )
        }

        if (tempFile.isDirectory) {
            return Pair(
                false,
                apiFail(event, "operation not permitted, unlink $filePath")
            )
        }

        return if (tempFile.delete()) {
            Pair(true, apiOk(event))
        } else {
            Pair(false, apiFail(event))
        }
    }

    /**
     * Extracts a zip from the user, temp or store roots into a user directory, which may also be
     * the bare user root with or without a slash. The target's parent must exist; the target
     * itself is created.
     */
    private fun unzipFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val srcPath = param.optString("zipFilePath")
        val destPath = param.optString("targetPath")

        if (!srcPath.isUserPath() && !srcPath.isTempPath() && !srcPath.isStorePath()) {
            return Pair(
                false,
                apiFail(event, "permission denied, unzip $srcPath -> $destPath")
            )
        }

        if (!destPath.isUserPath() && destPath != "finfile://usr/" && destPath != "finfile://usr") {
            return Pair(
                false,
                apiFail(event, "permission denied, unzip $srcPath -> $destPath")
            )
        }

        val srcLocalFilePath = toLocalPath(srcPath)
        val destLocalFilePath = toLocalPath(destPath)

        if (srcLocalFilePath.isEmpty() || destLocalFilePath.isEmpty()) {
            return Pair(
                false,
                apiFail(event)
            )
        }

        val srcFile = File(srcLocalFilePath)
        val destFile = File(destLocalFilePath)
        if (!srcFile.exists()) {
            return Pair(
                false,
                apiFail(event, "no such file or directory, unzip $srcPath -> $destPath")
            )
        }

        val destParentFile = destFile.parentFile
        if (destParentFile == null || !destParentFile.exists() || !destParentFile.isDirectory) {
            return Pair(
                false,
                apiFail(event, "no such file or directory, unzip $srcPath -> $destPath")
            )
        }

        try {
            destFile.mkdirs()
            val destCanonicalPath = destFile.canonicalPath
            val zipFile = ZipFile(srcFile)
            val entries = zipFile.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                // Each entry is resolved canonically against the target and skipped unless it lies
                // strictly inside it, so "../x" and an entry naming the target itself are both
                // ignored.
                val entryTarget = File(destFile, entry.name).canonicalFile
                if (!entryTarget.path.startsWith(destCanonicalPath + File.separator)) {
                    continue
                }

                if (entry.isDirectory) {
                    entryTarget.mkdirs()
                } else {
                    // Parent directories are created per file, and an existing file is
                    // overwritten. The whole entry is read into memory with readBytes before it is
                    // written.
                    val input = zipFile.getInputStream(entry)
                    val outFile = entryTarget
                    outFile.parentFile?.mkdirs()
                    outFile.createNewFile()
                    val output = FileOutputStream(outFile)
                    output.write(input.readBytes())
                    output.flush()
                    input.close()
                    output.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only ZipException is reported as a bad archive; other failures, including IO errors
            // part way through, give a plain fail and may leave files already written.
            return if (e is ZipException) {
                Pair(
                    false,
                    apiFail(
                        event,
                        "Invalid or unsupported zip format"
                    )
                )
            } else {
                Pair(
                    false,
                    apiFail(event)
                )
            }
        }

        return Pair(true, apiOk(event))
    }

    /**
     * Deletes a file, or a directory with its contents when recursive is set. The caller checks
     * the prefix, since rmdirSync and rmdirAsync require a user path before calling this.
     */
    private fun deleteRecursive(
        event: String,
        path: String,
        recursive: Boolean
    ): Pair<Boolean, JSONObject> {
        val localPath = toLocalPath(path)
        if (localPath.isEmpty()) {
            return Pair(
                false,
                apiFail(event, "no such file or directory $path")
            )
        }

        val tempFile = File(localPath)

        if (!tempFile.exists()) {
            return Pair(
                false,
                apiFail(event, "no such file or directory $path")
            )
        }

        if (tempFile.isFile) {
            val success = try {
                tempFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            return if (success) {
                Pair(true, apiOk(event))
            } else {
                Pair(false, apiFail(event))
            }
        } else if (tempFile.isDirectory) {

            val children = tempFile.listFiles()
            // Without recursive, a non-empty directory fails at once. An empty one is deleted
            // either way.
            if (!recursive && !children.isNullOrEmpty()) {
                return Pair(
                    false,
                    apiFail(event, "directory not empty")
                )
            }

            // Children are passed back in by absolute path, so their mapping relies on
            // getLocalFileAbsolutePath accepting one. Their results are ignored, and the outcome
            // rests on the parent delete below, which fails if any child remained.
            children?.forEach {
                deleteRecursive(event, it.absolutePath, recursive)
            }

            val success = try {
                tempFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

            return if (success) {
                Pair(true, apiOk(event))
            } else {
                Pair(false, apiFail(event))
            }
        } else {
            // A path that exists but is neither a regular file nor a directory is reported as a
            // plain fail.
            return Pair(
                false,
                apiFail(event)
            )
        }
    }

    private fun writeFileCreatingParents(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val filePath = param.optString("filePath")
        val data = param.optString("data")
        val encoding = param.optString("encoding", "utf8")

        if (!filePath.isUserPath()) {
            return Pair(false, apiFail(event, "permission denied, open $filePath"))
        }

        val localPath = toLocalPath(filePath)
        if (localPath.isEmpty()) {
            return Pair(false, apiFail(event, "permission denied, open $filePath"))
        }

        try {
            val file = File(localPath)
            val parent = file.parentFile
            if (parent != null) {
                if (!parent.exists()) {
                    // The result of mkdirs is not checked here; a failed creation shows up through
                    // the isDirectory test right after.
                    parent.mkdirs()
                }
                if (!parent.isDirectory) {
                    return Pair(
                        false,
                        apiFail(event, "no such file or directory, open $filePath")
                    )
                }
                if (file.isDirectory) {
                    return Pair(
                        false,
                        apiFail(event, "illegal operation on a directory, open $filePath")
                    )
                }
                if (!file.exists()) {
                    file.createNewFile()
                }
                // 写文件
                when (encoding) {
                    "hex" -> file.writeBytes(CertificateUtils.hexToBytes(data))
                    "binary" -> file.writeBytes(data.toByteArray())
                    "base64" -> file.writeBytes(Base64.decode(data, Base64.NO_WRAP))
                    else -> {
                        val charset = resolveCharset(encoding)
                            ?: return Pair(
                                false,
                                apiFail(event, "invalid coding $encoding")
                            )
                        file.writeText(data, charset)
                    }
                }
                return Pair(true, apiOk(event))
            }
            return Pair(false, apiFail(event, "no such file or directory, open $filePath"))
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is IOException && e.message?.contains("No space left on device") == true) {
                return Pair(
                    false,
                    apiFail(event, "the maximum size of the file storage limit is exceeded")
                )
            }
            // Unlike writeFile, the fallback failure carries the exception message.
            return Pair(false, apiFail(event, e.message ?: "Unknown error"))
        }
    }

    /**
     * Only request code 1, the one chooseFile uses, is handled; other codes get no callback.
     * Picked items come from the intent or, if none are found there, from its extras. They are
     * then resolved and copied on the executor.
     */
    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ICallback
    ) {
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    var results = MediaItem.fromIntent(data)
                    if (results.isNullOrEmpty()) {
                        results = MediaItem.fromBundle(data?.extras)
                    }
                    val items = MediaItem.resolve(context, results)
                    executor.execute { saveChosenFiles(items, callback) }
                } else {
                    callback.onFail()
                }
            }
            else -> {
                // ignore
            }
        }
    }

    /**
     * Sync variants return the response JSON text whether the operation succeeded or not; the flag
     * is dropped by result().
     */
    fun writeFileSync(event: String, param: JSONObject): String =
        writeFile(event, param).result()

    /**
     * The worker runs on the calling thread; the Async form differs only in routing the response
     * to onSuccess or onFail.
     */
    fun writeFileAsync(event: String, param: JSONObject, callback: ICallback) {
        writeFile(event, param).callback(callback)
    }

    fun copyFileAsync(event: String, param: JSONObject, callback: ICallback) {
        copyFile(event, param).callback(callback)
    }

    fun getSavedFileList(callback: ICallback) {
        val storeDir = File(getStoreDir())

        val fileList = JSONObject()
        val resultList = JSONArray()
        val files = storeDir.listFiles()?.filter {
            it.isFile
        }
        files?.forEach {
            val filePath = it.toFinFilePath()
            val size = it.size()
            val createTime = it.lastModified() / 1000

            val item = JSONObject()
                .put("filePath", filePath)
                .put("size", size)
                .put("createTime", createTime)
            resultList.put(item)
        }

        try {
            fileList.put("fileList", resultList)
            callback.onSuccess(fileList)
        } catch (e: JSONException) {
            FinAppTrace.e("FileModuleHandler", "getSavedFileList assemble result exception!")
            callback.onFail()
        }
    }

    /**
     * The digest defaults to md5, stored under "digest". Any other algorithm name gives a SHA-1
     * stored under "sha1". An unmappable path becomes File(""), which does not exist, so the
     * callback gets onFail.
     */
    fun getFileInfo(param: JSONObject, callback: ICallback) {
        val filePath = param.optString("filePath")
        var digestAlgorithm = param.optString("digestAlgorithm")
        if (digestAlgorithm.isNullOrBlank()) {
            digestAlgorithm = "md5"
        }
        if (!TextUtils.isEmpty(filePath)) {
            val localPath = toLocalPath(filePath)
            val file = File(localPath)
            if (file.exists()) {
                try {
                    val size = file.size()
                    val resp = JSONObject()
                    resp.put("size", size)
                    if ("md5" == digestAlgorithm) {
                        resp.put("digest", FileOps.md5(file))
                    } else {
                        resp.put("sha1", FileOps.sha1(localPath))
                    }
                    callback.onSuccess(resp)
                    return
                } catch (e: Exception) {
                    FinAppTrace.e("FileModuleHandler", "getFileInfo assemble result exception!")
                }

            }
        }

        callback.onFail()
    }

    fun copyFileSync(event: String, param: JSONObject): String {
        return copyFile(event, param).result()
    }

    /**
     * Opens a file in an external viewer via openFile. onSuccess fires as soon as the chooser is
     * started and does not wait for any app to open the file.
     */
    fun openDocument(param: JSONObject, callback: ICallback) {
        val filePath = param.optString("filePath")
        if (filePath.isBlank()) {
            callback.onFail()
            return
        }

        val fileType = param.optString("fileType")
        var localFilePath = toLocalPath(filePath)
        if (!File(localFilePath).exists()) {
            // Every "store" in the local path is replaced with "temp" for a second lookup, so
            // "/x/store/a.pdf" is retried as "/x/temp/a.pdf".
            localFilePath = localFilePath.replace("store", "temp")
            if (!File(localFilePath).exists()) {
                callback.onFail()
                return
            }
        }
        openFile(File(localFilePath), fileType.getMimeTypeFromExtension2())
        callback.onSuccess(null)
    }

    fun chooseFile(event: String, param: JSONObject, callback: ICallback) {
        // Without an Activity context nothing happens and the callback is never called.
        val activity = (context as? Activity) ?: return
        // Runs only after permission is granted. An empty param object starts no picker and sends
        // no callback. The picker result comes back through handleActivityResult under request
        // code 1.
        val runnable = {
            if (!JsonUtils.isJsonObjectEmpty(param)) {
                val count = param.optInt("count")
                val type = param.optString("type")
                val extension = param.optJSONArray("extension")

                val intent = Intent(Intent.ACTION_GET_CONTENT)
                // Multiple selection is requested only when count is above 1.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1)
                when (type) {
                    "image" -> {
                        intent.type = "image/*"
                    }
                    "video" -> {
                        intent.type = "video/*"
                    }
                    "file" -> {
                        intent.type = "application/*"
                    }
                    else -> {
                        intent.type = "*/*"
                    }
                }

                callback.startActivityForResult(intent, 1)
            }
        }
        activity.checkPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            runnable,
            onPermissionDenied = {
                unauthorized(callback, event, it)
            },
            onDisallowByApplet = {
                disableAuthorized(callback, event)
            }
        )
    }

    /**
     * Reads a whole file by virtual or file: URL. A user path goes through
     * getUserDataFileAbsolutePath, another finfile path through getFinFileAbsolutePath, and
     * "file:/sdcard/a" loses its five-character scheme to become "/sdcard/a".
     */
    fun readFileData(param: JSONObject, callback: ICallback) {
        var url = param.optString("url")
        if (url.isEmpty() || !(url.startsWith("finfile://usr/")
                        || url.startsWith("finfile://")
                        || url.startsWith("file:"))) {
            callback.onFail(JSONObject().apply { put("errMsg", "url is empty or invalid") })
            return
        }
        if (url.startsWith("finfile://usr/")) {
            url = mApiListener.appConfig.getUserDataFileAbsolutePath(context, url)
        } else if (url.startsWith("finfile://")) {
            url = mApiListener.appConfig.getFinFileAbsolutePath(context, url)
        } else if (url.startsWith("file:")) {
            url = url.substring(5)
        }
        val content = FileOps.readContent(File(url))
        // Empty content is reported as failure, so a zero-byte file cannot be read through this
        // call.
        if (content.isNullOrEmpty()) {
            callback.onFail(JSONObject().apply { put("errMsg", "fail") })
        } else {
            callback.onSuccess(JSONObject().apply { put("data", content) })
        }
    }

    /**
     * There is no existence check here. For a missing file, lastModified gives 0, and so a
     * createTime of 0, while the size depends on size().
     */
    fun getSavedFileInfo(param: JSONObject, callback: ICallback) {
        val filePath = param.optString("filePath")
        if (!TextUtils.isEmpty(filePath)) {
            val localPath = toLocalPath(filePath)
            try {
                val size = File(localPath).size()
                val createTime = File(localPath).lastModified() / 1000
                val resp = JSONObject()
                resp.put("size", size)
                resp.put("createTime", createTime)
                callback.onSuccess(resp)
                return
            } catch (e: Exception) {
                FinAppTrace.e("FileModuleHandler", "getSavedFileInfo assemble result exception!")
            }

        }

        callback.onFail()
    }

    fun mkdirSync(event: String, param: JSONObject): String {
        return mkdir(event, param).result()
    }

    fun accessAsync(event: String, param: JSONObject, callback: ICallback) {
        access(event, param).callback(callback)
    }

    /**
     * Converts ReadResult into a response: the content goes under "data" on success, and the
     * message becomes the apiFail text otherwise.
     */
    fun readFileSync(event: String, param: JSONObject): String {
        val result = readFile(param)
        val resp = if (result.success) {
            val r = apiOk(event)
            r.put("data", result.data)
            r
        } else {
            apiFail(event, result.data)
        }

        return resp.toString()
    }

    fun readDirAsync(event: String, param: JSONObject, callback: ICallback) {
        readDir(event, param).callback(callback)
    }

    fun renameAsync(event: String, param: JSONObject, callback: ICallback) {
        renameFile(event, param).callback(callback)
    }

    fun saveFileAsync(event: String, param: JSONObject, callback: ICallback) {
        saveFile(event, param).callback(callback)
    }

    fun removeFileAsync(event: String, param: JSONObject, callback: ICallback) {
        removeFile(event, param).callback(callback)
    }

    fun unzipAsync(event: String, param: JSONObject, callback: ICallback) {
        unzipFile(event, param).callback(callback)
    }

    fun mkdirAsync(event: String, param: JSONObject, callback: ICallback) {
        mkdir(event, param).callback(callback)
    }

    fun readZipEntriesAsync(event: String, param: JSONObject, callback: ICallback) {
        readZipEntries(event, param).callback(callback)
    }

    fun readFileAsync(event: String, param: JSONObject, callback: ICallback) {
        // Unlike the other Async methods, readFile is run through AsyncTaskRunner; the result is
        // asserted non-null before it is unpacked.
        val task = AsyncTaskRunner.create { readFile(param) }
        task.onSuccess {
            if (it!!.success) {
                val resp = apiOk(event)
                resp.put("data", it.data)
                callback.onSuccess(resp)
            } else {
                callback.onFail(apiFail(event, it.data))
            }
        }
        task.execute()
    }

    fun readDirSync(event: String, param: JSONObject): String {
        return readDir(event, param).result()
    }

    /**
     * Accepts only store paths, and reports success even when the file is already absent or its
     * deletion fails.
     */
    fun removeSavedFile(event: String, param: JSONObject, callback: ICallback) {
        val filePath = param.optString("filePath")
        if (!filePath.isStorePath()) {
            callback.onFail(apiFail(event, "not a store filePath"))
            return
        }

        val localFilePath = toLocalPath(filePath)
        val file = File(localFilePath)
        if (file.exists()) {
            file.delete()
        }
        callback.onSuccess(apiOk(event))
    }

    /**
     * The recursive flag is parsed as in mkdir. The user-path check happens here because
     * deleteRecursive does no prefix check of its own.
     */
    fun rmdirSync(event: String, param: JSONObject): String {
        val dirPath = param.optString("dirPath")
        val recursiveStr = param.optString("recursive", "")
        val recursive = recursiveStr != "false" && recursiveStr != "null" && recursiveStr.isNotEmpty()
        if (!dirPath.isUserPath()) {
            return apiFailString(event, "permission denied, open $dirPath")
        }
        return deleteRecursive(event, dirPath, recursive).result()
    }

    fun rmdirAsync(event: String, param: JSONObject, callback: ICallback) {
        val dirPath = param.optString("dirPath")
        val recursiveStr = param.optString("recursive", "")
        val recursive = recursiveStr != "false" && recursiveStr != "null" && recursiveStr.isNotEmpty()
        if (!dirPath.isUserPath()) {
            callback.onFail(apiFail(event, "permission denied, open $dirPath"))
            return
        }
        deleteRecursive(event, dirPath, recursive).callback(callback)
    }

    fun accessSync(event: String, param: JSONObject): String {
        return access(event, param).result()
    }

    fun removeFileSync(event: String, param: JSONObject): String {
        return removeFile(event, param).result()
    }

    fun writeFileCreatingParentsSync(event: String, param: JSONObject): String {
        return writeFileCreatingParents(event, param).result()
    }

    fun writeFileCreatingParentsAsync(event: String, param: JSONObject, callback: ICallback) {
        writeFileCreatingParents(event, param).callback(callback)
    }

    fun renameSync(event: String, param: JSONObject): String {
        return renameFile(event, param).result()
    }

    fun saveFileSync(event: String, param: JSONObject): String {
        return saveFile(event, param).result()
    }

    private fun saveChosenFiles(chosenMediaList: List<MediaItem>, callback: ICallback) {
        try {
            val resp = JSONObject()
            val tempFileList = JSONArray()
            for (chosenMedia in chosenMediaList) {
                val mimeType = chosenMedia.getMimeType(context)
                val type = when {
                    mimeType?.startsWith("image") == true -> {
                        "image"
                    }
                    mimeType?.startsWith("video") == true -> {
                        "video"
                    }
                    else -> {
                        "file"
                    }
                }
                val tempFile = MediaFileUtils.createTempFile(context, chosenMedia.getUri(), mimeType)
                var fileName = "tmp_${System.currentTimeMillis()}"
                // When MimeTypeMap knows no extension, the MIME subtype is used instead:
                // "application/x-custom" yields "x-custom". A null type leaves the name without an
                // extension.
                var extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                if (extension.isNullOrBlank()) {
                    if (mimeType != null && mimeType.lastIndexOf("/") >= 0) {
                        extension = mimeType.substring(mimeType.lastIndexOf("/") + 1)
                    }
                }

                if (!extension.isNullOrBlank()) {
                    fileName += ".$extension"
                }

                val parentDir = mApiListener.appConfig.getMiniAppTempPathWithUserId(context)
                val path = FileOps.buildTempPath(tempFile?.path, parentDir, fileName, mimeType)

                val savedFile = File(path)
                val exists = savedFile.exists()
                FinAppTrace.e("FileModuleHandler", "handleChooseMessageFileResult savedFile exists : $exists")
                if (exists) {
                    val item = JSONObject()
                    item.put("path", "finfile://$fileName")
                    item.put("size", FileOps.fileSize(path))
                    item.put("name", chosenMedia.getName(context))
                    item.put("type", type)
                    item.put("time", savedFile.lastModified())
                    tempFileList.put(item)
                    FinAppTrace.d("FileModuleHandler", "handleChooseMessageFileResult : $tempFileList")
                } else {
                    context.runOnUiThread {
                        callback.onFail()
                    }
                    return
                }
            }
            resp.put("tempFiles", tempFileList)
            context.runOnUiThread {
                callback.onSuccess(resp)
            }
        } catch (t: Exception) {
            FinAppTrace.e("FileModuleHandler", "handleChooseMessageFileResult : ${t.localizedMessage}")
            context.runOnUiThread {
                callback.onFail()
            }
        }
    }

    /**
     * ACTION_VIEW with a read-permission grant on the file's URI. NEW_TASK lets the start work
     * from a non-Activity context. The given MIME type wins over the one derived from the file.
     */
    private fun openFile(file: File, mimeType: String?) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            val uri = FileOps.toUri(context, file)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.setDataAndType(uri, mimeType ?: file.getMimeType())
        }
        context.startActivity(Intent.createChooser(intent, "打开文件"))
    }

    /**
     * Matches both the temp directory form and the flat "tmp_" names that saveChosenFiles returns.
     */
    private fun String.isTempPath(): Boolean {
        return startsWith("finfile://temp/") || startsWith("finfile://tmp_")
    }

    /**
     * Matches both the store directory form and the flat "store_" names that saveFile and
     * getSavedFileList return.
     */
    private fun String.isStorePath(): Boolean {
        return startsWith("finfile://store/") || startsWith("finfile://store_")
    }

    /**
     * Checks run in order: the entry must exist, the requested or whole-entry size must not exceed
     * the 50M limit named in the message, and position + length must not pass the entry size. With
     * size 100, position 90 and length 20, 110 > 100 fails. length -1 passes the last check when
     * position is 0.
     */
    @Throws(JSONException::class)
    private fun checkZipEntry(
        event: String, result: JSONObject, entry: ZipEntry?,
        path: String, position: Int, length: Int
    ): Boolean {
        if (entry == null) {
            result.put(
                "errMsg",
                "$event:fail no such file or directory, open $path"
            )
            return false
        }
        if (length > 52428800 ||
            (length == -1 && entry.size > 52428800)
        ) {
            result.put(
                "errMsg",
                "$event:fail the data read is greater than 50M, open $path"
            )
            return false
        }
        if (position + length > entry.size) {
            result.put(
                "errMsg",
                "$event:fail the value of \"length\" is out of range, open $path"
            )
            return false
        }

        return true
    }

    /**
     * Routes the Pair to onSuccess or onFail according to its flag, passing the same response
     * object either way.
     */
    private fun Pair<Boolean, JSONObject>.callback(callback: ICallback) {
        if (first) {
            callback.onSuccess(second)
        } else {
            callback.onFail(second)
        }
    }

    private fun Pair<Boolean, JSONObject>.result(): String {
        return second.toString()
    }

    //<editor-fold desc="私有空间">
    private fun getUserDataDir(): String {
        // User data directory from appConfig, created on demand; used as the base for user paths
        // in isWithinBase and saveFile.
        val userDataDir = File(mApiListener.appConfig.getMiniAppUserDataPath(context))
        if (!userDataDir.exists()) {
            userDataDir.mkdirs()
        }
        return userDataDir.absolutePath
    }

    private fun String.isUserPath(): Boolean {
        return startsWith("finfile://usr/")
    }
    //</editor-fold>

}
