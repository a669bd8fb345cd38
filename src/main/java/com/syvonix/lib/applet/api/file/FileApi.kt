/*
 * Exposes a descriptor-based file API to an applet bridge. Callers open a virtual path to get a
 * random 16-character fd string, then read, write, truncate, stat and close through it. Path-based
 * stat and truncate work without a descriptor. Every operation is a private method that returns a
 * success flag plus a result object built with apiOk or apiFail. Public Sync variants reshape that
 * object and pass it to m.c, while Async variants route it to ICallback.onSuccess or onFail. Open
 * files live in fdMap as FdEntry objects that hold an already opened RandomAccessFile, so open
 * must come before any fd call and close releases the handle.
 */
package com.syvonix.lib.applet.api.file

import android.content.Context
import android.os.Build
import android.system.Os
import android.util.Base64
import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.file.json.isJsonObjectEmpty
import com.syvonix.lib.applet.ssl.CertificateUtils
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.Charset
import java.util.HashMap
import kotlin.random.Random

/**
 * All descriptor state is kept per instance in fdMap, so a descriptor opened through one FileApi
 * is unknown to another.
 */
class FileApi(private val context: Context, private val mApiListener: ApiListener) {

    /**
     * 已打开文件的描述符表
     */
    private val fdMap by lazy { HashMap<String, FdEntry>() }

    /**
     * 关闭文件
     *
     * @param[param]
     * {
     *     "fd": string, // 文件描述符
     * }
     */
    private fun closeFd(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        // optString yields an empty string when "fd" is missing, which never equals a generated
        // 16-character key, so such calls end in the bad descriptor branch.
        val fd = param.optString("fd")

        val success: Pair<Boolean, JSONObject>

        // The entry is removed before closing, so the descriptor is gone even if close throws; a
        // second close on the same fd gets "bad file descriptor".
        val entry = fdMap.remove(fd)

        success = if (entry == null) {
            false to apiFail(event, "bad file descriptor")
        } else {
            try {
                // A directory entry has no RandomAccessFile, so nothing is closed for it; close
                // failures are only logged and still report success.
                entry.file?.close()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            true to apiOk(event)
        }

        return success
    }

    /**
     * 获取文件结构信息
     *
     * @param[param]
     * {
     *     "fd": string, // 文件描述符
     * }
     */
    private fun getFdStat(event: String, param: JSONObject): Pair<Boolean, JSONObject> {

        val success: Pair<Boolean, JSONObject>
        val fd = param.optString("fd")

        val fdEntry = fdMap.get(fd)

        success = if (fdEntry != null) {

            // Permission is judged on the virtual path stored at open time, and stats come from
            // the disk path resolved at open time. Any of the user, temp or store prefixes is
            // accepted here, unlike truncate, read and write, which need the user prefix.
            val finFilePath = fdEntry.finFilePath

            if (isUserPath(finFilePath) ||
                isTempPath(finFilePath) ||
                isStorePath(finFilePath)
            ) {
                val map = apiOk(event)
                map.putOpt("stats", buildStats(fdEntry.localPath))
                true to map
            } else {
                false to apiFail(event, "permission denied")
            }
        } else {
            false to apiFail(event, "bad file descriptor")
        }

        return success
    }

    /**
     * 对文件内容进行截断操作
     *
     * @param[param]
     * {
     *     "fd": string, // 文件描述符
     *     "length": number | undefined, // 截取文件的长度，单位B，默认为0
     * }
     */
    private fun truncateFd(event: String, param: JSONObject): Pair<Boolean, JSONObject> {

        val success: Pair<Boolean, JSONObject>
        val fd = param.optString("fd")
        // optLong gives 0 when length is absent, so a bare call empties the file; for example,
        // length 10 on a 100-byte file keeps the first 10 bytes, and a length past the end grows
        // the file.
        val length = param.optLong("length")

        val fdEntry = fdMap.get(fd)

        success = if (fdEntry != null) {
            if (length < 0) {
                false to apiFail(event, "illegal length \"$length\"")
            } else {
                val finFilePath = fdEntry.finFilePath
                if (isUserPath(finFilePath)) {
                    // The disk path is resolved again from the virtual path, and the file is
                    // reopened here with its own RandomAccessFile, independent of the descriptor's
                    // handle and of its flag.
                    val localPath = resolveLocalPath(finFilePath)

                    if (localPath.isEmpty()) {
                        false to apiFail(event, "permission denied, open $finFilePath")
                    } else {
                        val file = File(localPath)

                        // A missing parent and a missing file give the same message; the parent
                        // test comes first because File.parentFile is null for a bare name.
                        if (file.parentFile == null || !file.parentFile.exists()) {
                            false to apiFail(event, "no such file or directory, open $finFilePath")
                        } else if (!file.exists()) {
                            false to apiFail(event, "no such file or directory, open $finFilePath")
                        } else if (file.isDirectory) {
                            false to apiFail(event, "illegal operation on a directory, open \"$finFilePath\"")
                        } else {
                            try {
                                RandomAccessFile(file, "rw").use { it.setLength(length) }
                                true to apiOk(event)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Running out of disk space is recognised only by the IOException
                                // message text; any other failure gives apiFail with no message.
                                if (e is IOException && e.message?.contains("No space left on device") == true) {
                                    false to apiFail(
                                        event, "the maximum size of the file storage limit is exceeded"
                                    )
                                } else {
                                    false to apiFail(event)
                                }
                            }
                        }
                    }
                } else {
                    false to apiFail(event, "permission denied, open $finFilePath")
                }
            }
        } else {
            false to apiFail(event, "bad file descriptor")
        }

        return success
    }

    /**
     * 打开文件
     *
     * @param[param]
     * {
     *     "filePath": string, // 需要读取的文件路径
     *     "flag"?: string, // 文件系统标志，默认为 "r"
     * }
     */
    private fun openFile(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val success: Pair<Boolean, JSONObject>
        val filePath = param.optString("filePath")
        // The flag defaults to "r" only when the key is missing; an explicit unknown flag is
        // rejected by isValidFlag below.
        val flag = param.optString("flag", "r")

        // The prefix check runs before flag validation, so a bad path with a bad flag reports the
        // path error.
        if (!isUserPath(filePath) && !isTempPath(filePath) && !isStorePath(filePath)) {
            success = false to apiFail(event, "no such file or directory, open $filePath")
        } else if (!isValidFlag(flag)) {
            success = false to apiFail(event, "invalid flag \"$flag\"")
        } else {
            val localPath = resolveLocalPath(filePath)
            if (localPath.isEmpty()) {
                success = false to apiFail(event, "no such file or directory, open $filePath")
            } else {
                val file = File(localPath)
                if (file.parentFile == null || !file.parentFile.exists()) {
                    success = false to apiFail(event, "no such file or directory, open $filePath")
                } else {
                    // Each flag branch yields either a failure pair, which becomes the result, or
                    // null, which falls through to the run block that registers the descriptor and
                    // returns early.
                    success = when (flag) {
                        "a", "a+", "as", "as+" -> {
                            if (!file.exists()) {
                                // Append modes create a missing file up front so the read-write
                                // handle opened in FdEntry finds it; the createNewFile result is
                                // ignored.
                                file.createNewFile()
                            }
                            null
                        }

                        "ax", "ax+", "wx", "wx+" -> {
                            // Exclusive modes fail on an existing file; a missing file is created
                            // later when FdEntry opens it with mode "rw".
                            if (file.exists()) {
                                false to apiFail(event, "file already exists, open \"$filePath\"")
                            } else {
                                null
                            }
                        }

                        "r", "r+" -> {
                            if (file.exists()) {
                                null
                            } else {
                                false to apiFail(event, "no such file or directory \"$filePath\"")
                            }
                        }

                        "w", "w+" -> {
                            if (file.exists()) {
                                // Write modes empty an existing file here, since the
                                // RandomAccessFile opened in FdEntry keeps existing content.
                                file.writeBytes(ByteArray(0))
                            }
                            null
                        }

                        else -> null
                    } ?: run {
                        // Random keys are drawn until one is not already in fdMap, so every open
                        // descriptor is unique; constructing FdEntry opens the file as part of
                        // this registration.
                        var fd = generateFd()
                        while (fdMap.containsKey(fd)) {
                            fd = generateFd()
                        }
                        fdMap.put(
                            fd,
                            FdEntry(
                                flag = flag,
                                localPath = localPath,
                                finFilePath = filePath,
                            )
                        )
                        val map = apiOk(event)
                        map.put("fd", fd)
                        // This return leaves the whole function with the fd added, bypassing the
                        // final return.
                        return true to map
                    }
                }
            }
        }

        return success
    }

    /**
     * 从文件指定位置读取内容
     *
     * @param[param]
     * {
     *     "fd": string, // 文件描述符
     *     "arrayBufferLength": number, // ArrayBuffer 字节长度
     *     "length"?: number, // 要从文件指定位置读取的字节数
     *     "offset"?: number, // ArrayBuffer 中的写入位置偏移量
     *     "position"?: number, // 文件中读取的起始位置，默认为当前位置
     * }
     */
    private fun readFd(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val success: Pair<Boolean, JSONObject>
        val fd = param.optString("fd")
        // optInt and optLong turn missing numbers into 0, so without length nothing is read, and
        // without position reading continues from the descriptor's current file pointer.
        val arrayBufferLength = param.optInt("arrayBufferLength")
        val offset = param.optInt("offset")
        val length = param.optInt("length")
        var position = param.optLong("position")

        val fdEntry = fdMap[fd]

        if (fdEntry == null) {
            success = false to apiFail(event, "bad file descriptor")
        } else if (arrayBufferLength < 0) {
            success = false to apiFail(event, "The value of \"arrayBufferLength\" is out of range.")
        } else if (offset < 0) {
            success = false to apiFail(event, "The value of \"offset\" is out of range.")
        } else if (length < 0) {
            success = false to apiFail(event, "The value of \"length\" is out of range.")
        } else if (position < 0) {
            success = false to apiFail(event, "The value of \"position\" is out of range.")
        } else {
            val finFilePath = fdEntry.finFilePath
            // Only user paths may be read; a descriptor opened on a temp or store path fails here
            // with "permission denied".
            if (!isUserPath(finFilePath)) {
                success = false to apiFail(event, "permission denied")
            } else {
                val localPath = resolveLocalPath(finFilePath)
                if (localPath.isEmpty()) {
                    success = false to apiFail(event, "permission denied")
                } else {
                    val file = File(localPath)

                    if (file.parentFile == null || !file.parentFile.exists()) {
                        success = false to apiFail(event, "no such file or directory, read $finFilePath")
                    } else {
                        success = if (file.isDirectory) {
                            false to apiFail(event, "illegal operation on a directory, read \"$finFilePath\"")
                        } else {
                            // Write-only flags are refused; the remaining listed flags opened a
                            // handle that allows reading.
                            when (fdEntry.flag) {
                                "as", "wx", "ax", "w" -> false to apiFail(event, "operation not permitted, read")

                                "w+", "wx+", "a+", "ax+", "as+", "r+", "r" -> {
                                    // The sum is taken as Long so large int values cannot wrap;
                                    // for example, arrayBufferLength 8, offset 4 and length 6
                                    // gives 10 > 8 and fails, while offset 2 and length 6 fits
                                    // exactly.
                                    if (offset.toLong() + length > arrayBufferLength) {
                                        false to apiFail(event, "The value of \"length\" or \"offset\" is out of range.")
                                    } else {
                                        try {
                                            // The whole buffer is returned as base64, not just the
                                            // bytes read, so bytes outside offset..offset+length
                                            // stay zero. With length 0 the file is not touched and
                                            // a zero-filled buffer of arrayBufferLength bytes is
                                            // returned.
                                            val arrayBuffer = ByteArray(arrayBufferLength)
                                            val map = apiOk(event)
                                            val randomAccessFile = fdEntry.file
                                            if (length == 0) {
                                                map.putOpt("bytesRead", 0)
                                                map.putOpt("base64", Base64.encodeToString(arrayBuffer, Base64.NO_WRAP))
                                            } else {
                                                // Seeking happens only when position is given;
                                                // otherwise the read continues where the previous
                                                // read or write on this descriptor left the shared
                                                // file pointer, and the read advances that pointer
                                                // further.
                                                if (param.has("position") && randomAccessFile != null) {
                                                    randomAccessFile.seek(position)
                                                }
                                                val bytesRead = randomAccessFile?.read(
                                                    arrayBuffer, offset, length
                                                ) ?: -1
                                                // RandomAccessFile.read returns -1 at end of file;
                                                // that case, and a missing handle, are both reported
                                                // as 0 bytes read.
                                                map.putOpt("bytesRead", if (bytesRead != -1) bytesRead else 0)
                                                map.putOpt(
                                                    "base64", android.util.Base64.encodeToString(
                                                        arrayBuffer, android.util.Base64.NO_WRAP
                                                    )
                                                )
                                            }
                                            true to map
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            false to apiFail(event)
                                        }
                                    }
                                }

                                else -> false to apiFail(event, "operation not permitted, read")
                            }
                        }
                    }
                }
            }
        }

        return success
    }

    /**
     * 获取文件/目录的结构信息
     *
     * @param[param]
     * {
     *     "path": string, // 文件/目录路径
     *     "recursive"?: boolean, // 是否递归获取目录下的每个文件的 Stats 信息，默认为 false
     * }
     */
    private fun statPath(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val success: Pair<Boolean, JSONObject>
        val path = param.optString("path")
        // recursive is read as a string so both boolean and string inputs work: true or "true"
        // turn it on, while false, "false", "null" or a missing key turn it off; any other
        // non-empty value also counts as on.
        val recursive = param.optString("recursive", "")
        val isRecursive = recursive != "false" && recursive != "null" && recursive.isNotEmpty()

        if (!isUserPath(path) && !isTempPath(path) && !isStorePath(path)) {
            success = false to apiFail(event, "permission denied, open $path")
        } else {
            val localPath = resolveLocalPath(path)
            if (localPath.isEmpty()) {
                success = false to apiFail(event, "permission denied, open $path")
            } else {
                val file = File(localPath)

                if (!file.exists()) {
                    success = false to apiFail(event, " no such file or directory $path")
                } else {
                    val map = apiOk(event)

                    // Recursive output is an array whose first item is the directory itself under
                    // path "/", followed by one item per regular file at any depth; subdirectories
                    // get no item of their own.
                    if (isRecursive && file.isDirectory) { // 递归且是目录
                        val stats = JSONArray()

                        val firstItem = JSONObject()
                        firstItem.put("path", "/")
                        firstItem.put("stats", buildStats(localPath))
                        stats.put(firstItem)


                        val arrayStats = listFileStats(file, localPath)

                        for (index in 0 until arrayStats.length()) {
                            stats.put(arrayStats.get(index))
                        }

                        map.putOpt("stats", stats)
                    } else {
                        // A file, or a directory without recursion, yields a single stats object
                        // instead of an array, so callers must handle both shapes.
                        map.putOpt("stats", buildStats(localPath))
                    }
                    success = true to map
                }
            }
        }

        return success
    }

    /**
     * 对文件内容进行截断操作
     *
     * @param[param]
     * {
     *     "filePath": string, // 文件路径
     *     "length"?: number, // 截取文件的长度，单位B，默认为0
     * }
     */
    private fun truncatePath(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val success: Pair<Boolean, JSONObject>
        val filePath = param.optString("filePath")
        val length = param.optLong("length")

        // Length is checked before the path, and only user paths may be truncated; the file is
        // opened briefly in "rw" mode and closed by use.
        if (length < 0) {
            success = false to apiFail(event, "illegal length \"$length\"")
        } else if (!isUserPath(filePath)) {
            success = false to apiFail(event, "permission denied, open $filePath")
        } else {
            val localPath = resolveLocalPath(filePath)

            if (localPath.isEmpty()) {
                success = false to apiFail(event, "permission denied, open $filePath")
            } else {
                val file = File(localPath)

                if (file.parentFile == null || !file.parentFile.exists()) {
                    success = false to apiFail(event, "no such file or directory, open $filePath")
                } else {
                    success = if (!file.exists()) {
                        false to apiFail(event, "no such file or directory, open $filePath")
                    } else if (file.isDirectory) {
                        false to apiFail(event, "illegal operation on a directory, open \"$filePath\"")
                    } else {
                        try {
                            RandomAccessFile(file, "rw").use { it.setLength(length) }

                            true to apiOk(event)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            if (e is IOException && e.message?.contains("No space left on device") == true) {
                                false to apiFail(
                                    event, "the maximum size of the file storage limit is exceeded"
                                )
                            } else {
                                false to apiFail(event)
                            }
                        }
                    }
                }
            }
        }

        return success
    }

    /**
     * 写文件
     *
     * @param[param]
     * {
     *     "fd": string, // 文件描述符
     *     "data": string, // 要写入的内容，binary 与 base64 模式下为 base64 编码的数据
     *     "offset"?: number, // 只在 binary 模式下有效，data 中的写入起始位置
     *     "length"?: number, // 只在 binary 模式下有效，需要输出的长度
     *     "encoding": string, // 指定写入文件的字符编码，或 binary、base64、hex 模式
     *     "position"?:number // 指定文件开头的偏移量，表示要从该字节后开始写入（追加模式下写到文件末尾）
     * }
     */
    private fun writeFd(event: String, param: JSONObject): Pair<Boolean, JSONObject> {
        val success: Pair<Boolean, JSONObject>
        val fd = param.optString("fd")
        // data is decoded according to encoding before the flag check, so a malformed payload on a
        // read-only descriptor reports a decode failure rather than "operation not permitted".
        val data = param.optString("data")
        val dataBinary: ByteArray
        // offset and length shape only binary mode; for other encodings they are checked for sign
        // and otherwise ignored.
        val offset = param.optLong("offset")
        val length = param.optLong("length")
        val encoding = param.optString("encoding")
        val position = param.optLong("position")

        val fdEntry = fdMap.get(fd)

        if (fdEntry == null) {
            success = false to apiFail(event, "bad file descriptor")
        } else if (offset < 0) {
            success = false to apiFail(event, "The value of \"offset\" is out of range.")
        } else if (length < 0) {
            success = false to apiFail(event, "The value of \"length\" is out of range.")
        } else if (position < 0) {
            success = false to apiFail(event, "The value of \"position\" is out of range.")
        } else {

            val finFilePath = fdEntry.finFilePath

            // As in readFd, writing is limited to user paths and the disk path is resolved again
            // from the stored virtual path.
            if (!isUserPath(finFilePath)) {
                success = false to apiFail(event, "permission denied")
            } else {
                val localPath = resolveLocalPath(finFilePath)

                if (localPath.isEmpty()) {
                    success = false to apiFail(event, "permission denied")
                } else {
                    val file = File(localPath)

                    if (file.parentFile == null || !file.parentFile.exists()) {
                        success = false to apiFail(event, "no such file or directory, write $finFilePath")
                    } else {

                        success = if (file.isDirectory) {
                            false to apiFail(event, "illegal operation on a directory, write \"$finFilePath\"")
                        } else {
                            // Decoding errors from any branch, including a failing Charset.forName
                            // lookup, are caught below and turned into a plain apiFail.
                            dataBinary = try { when (encoding) {
                                "hex" -> CertificateUtils.hexToBytes(data)

                                "binary" -> {
                                    val dataArr = Base64.decode(data, Base64.NO_WRAP)
                                    // For example, data decoding to 10 bytes with offset 3 and
                                    // length 4 writes bytes 3 to 6, and with length 0 it writes
                                    // bytes 3 to 9; offset 10 fails because it equals the size.
                                    if (dataArr.size <= offset) {
                                        return false to apiFail(event, "the value of \"offset\" is out of range")
                                    }
                                    if (length > 0) {
                                        if (dataArr.size - offset < length) {
                                            return false to apiFail(event, "the value of \"length\" is out of range")
                                        }
                                        dataArr.drop(offset.toInt()).take(length.toInt()).toByteArray()
                                    } else {
                                        dataArr.drop(offset.toInt()).toByteArray()
                                    }
                                }

                                "base64" -> Base64.decode(data, Base64.NO_WRAP)

                                else -> {
                                    // The utf16le aliases map to UTF-16LE, the other listed names
                                    // go to Charset.forName as given, and any other name makes
                                    // writeFd return the invalid coding failure at once.
                                    val charset = toCharset(encoding)
                                        ?: return false to apiFail(event, "invalid coding $encoding")
                                    data.toByteArray(charset)
                                }
                            } } catch (e: Exception) {
                                e.printStackTrace()
                                return false to apiFail(event)
                            }
                            // Only the plain "r" flag is refused; "r+" and all write and append
                            // flags may write.
                            if (fdEntry.flag == "r") {
                                false to apiFail(event, "operation not permitted, write")
                            } else {
                                try {
                                    val randomAccessFile = fdEntry.file
                                    // Append flags move to the current end of file before each
                                    // write, so position is ignored. Other flags seek only when
                                    // position is present and otherwise continue at the shared
                                    // file pointer.
                                    if (fdEntry.flag.startsWith("a")) {
                                        randomAccessFile?.seek(file.length())
                                    } else if (param.has("position") && randomAccessFile != null) {
                                        randomAccessFile.seek(position)
                                    }

                                    randomAccessFile?.write(dataBinary)

                                    val map = apiOk(event)
                                    // bytesWritten reports the size of the decoded payload after
                                    // any binary offset and length slicing.
                                    map.putOpt("bytesWritten", dataBinary.size)
                                    true to map
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    false to apiFail(event)
                                }
                            }
                        }
                    }
                }
            }
        }

        return success
    }

    // 生成随机字符串（不会取到最后一个字符）
    private fun generateFd(): String {
        val characters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"

        // Each call builds a 16-character string; collisions are handled by the loop in openFile,
        // not here.
        return (1..16).map { characters[Random.nextInt(0, characters.length - 1)] }.joinToString("")
    }

    /**
     * Walks the tree depth first and returns a flat array of items for regular files only, each
     * with a path relative to basePath and its stats; a directory whose listing fails contributes
     * nothing.
     */
    private fun listFileStats(file: File, basePath: String): JSONArray {
        val array = JSONArray()
        if (file.isDirectory) {
            val files = file.listFiles() ?: return array
            for (f in files) {
                val arrayStats = listFileStats(f, basePath)
                for (index in 0 until arrayStats.length()) {
                    array.put(arrayStats.get(index))
                }
            }
        } else {
            val obj = JSONObject()
            val filePath = file.absolutePath
            val relativePath = filePath.substring(basePath.length + 1)  // 获取相对路径
            obj.putOpt("path", relativePath)
            obj.putOpt("stats", buildStats(filePath))
            array.put(obj)
        }
        return array
    }

    /**
     * The file is opened in the property initializer, so constructing an entry opens it, and the
     * handle lives until closeFd removes and closes it. Writable flags use mode "rw", which
     * creates a missing file, and other flags use read-only "r"; directories get a null handle.
     */
    private inner class FdEntry(val flag: String, val localPath: String, val finFilePath: String) {
        val file: RandomAccessFile? = if (File(localPath).isDirectory) {
            null
        } else {
            when (flag) {
                "a", "w", "a+", "as", "ax", "r+", "w+", "wx", "as+", "ax+", "wx+" -> {
                    RandomAccessFile(localPath, "rw")
                }

                else -> {
                    RandomAccessFile(localPath, "r")
                }
            }
        }
    }

    /**
     * Accepts exactly the twelve flags that openFile and FdEntry handle; null and anything else
     * are invalid.
     */
    private fun isValidFlag(flag: String?): Boolean {
        return when (flag) {
            "a", "r", "w", "a+", "as", "ax", "r+", "w+", "wx", "as+", "ax+", "wx+" -> true
            else -> false
        }
    }

    /**
     * Path kinds are decided purely by string prefix; mapping a path to disk belongs to
     * resolveLocalPath.
     */
    private fun isStorePath(path: String): Boolean =
        path.startsWith("finfile://store/")
                || path.startsWith("finfile://store_")

    private fun isTempPath(path: String): Boolean =
        path.startsWith("finfile://temp/")
                || path.startsWith("finfile://tmp_")

    private fun isUserPath(path: String): Boolean =
        path.startsWith("finfile://usr/")

    /**
     * Returns null for names not listed, including the binary, base64 and hex modes, which writeFd
     * handles before reaching here.
     */
    private fun toCharset(encoding: String): Charset? {
        return when (encoding) {
            "utf16le", "ucs2", "ucs-2", "utf-16le" -> Charsets.UTF_16LE
            "latin1", "utf8", "ascii", "utf-8" -> Charset.forName(encoding)
            else -> null
        }
    }

    /**
     * The disk path comes from the listener's app config; callers treat an empty result as denied
     * or missing.
     */
    private fun resolveLocalPath(filePath: String): String {
        return mApiListener.appConfig.getLocalFileAbsolutePath(context, filePath)
    }

    /**
     * Os.stat needs API 21 (LOLLIPOP); on older devices, or when stat throws, the returned object
     * is empty. The time fields are StructStat values in seconds since the epoch.
     */
    private fun buildStats(path: String): JSONObject {

        val map = JSONObject()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val info = Os.stat(path)
                map.putOpt("mode", info.st_mode)
                map.putOpt("size", info.st_size)
                map.putOpt("lastAccessedTime", info.st_atime)
                map.putOpt("lastModifiedTime", info.st_mtime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return map
    }

    /**
     * Sync variants return the encoded result whether or not the call succeeded, while async
     * variants split on the success flag.
     */
    fun closeSync(event: String, param: JSONObject): String {
        return m.c(closeFd(event, param).second)
    }

    /**
     * The same result object goes to onSuccess or onFail, so its errMsg is what tells the two
     * apart for the receiver.
     */
    fun closeAsync(event: String, param: JSONObject, callback: ICallback) {
        val (success, data) = closeFd(event, param)
        if (success) callback.onSuccess(data) else callback.onFail(data)
    }


    fun fstatSync(event: String, param: JSONObject): String {
        val (_, data) = getFdStat(event, param)
        // Moves the stats under the key "data" for the sync reply; a failure has no stats, so the
        // object goes out unchanged.
        if (data.has("stats")) {
            data.put("data", data.opt("stats"))
            data.remove("stats")
        }
        return m.c(data)
    }

    fun fstatAsync(event: String, param: JSONObject, callback: ICallback) {
        val (success, data) = getFdStat(event, param)
        if (success) callback.onSuccess(data) else callback.onFail(data)
    }

    fun ftruncateSync(event: String, param: JSONObject): String {
        return m.c(truncateFd(event, param).second)
    }

    fun ftruncateAsync(event: String, param: JSONObject, callback: ICallback) {
        val (success, data) = truncateFd(event, param)
        if (success) callback.onSuccess(data) else callback.onFail(data)
    }

    fun openSync(event: String, param: JSONObject): String {
        val (_, data) = openFile(event, param)
        // On success the descriptor string is moved from "fd" to "data".
        if (data.has("fd")) {
            data.put("data", data.optString("fd"))
            data.remove("fd")
        }
        return m.c(data)
    }

    fun openAsync(event: String, param: JSONObject, callback: ICallback) {
        val (success, data) = openFile(event, param)
        if (success) callback.onSuccess(data) else callback.onFail(data)
    }


    fun readSync(event: String, param: JSONObject): String {
        val (success, data) = readFd(event, param)
        // Builds a fresh reply that copies the errMsg value and, when a read happened, adds a data
        // object with bytesRead and base64; failures carry only errMsg.
        val res = JSONObject()
        res.put("errMsg", data.opt("errMsg"))
        val newData = JSONObject()
        if (data.has("bytesRead")) {
            newData.put("bytesRead", data.opt("bytesRead"))
        }
        if (data.has("bytesRead")) {
            newData.put("base64", data.opt("base64"))
        }
        if (!isJsonObjectEmpty(newData)) {
            res.put("data", newData)
        }

        return m.c(res)
    }

    fun readAsync(event: String, param: JSONObject, callback: ICallback) {
        val (success, data) = readFd(event, param)
        if (success) callback.onSuccess(data) else callback.onFail(data)
    }

    fun statSync(event: String, param: JSONObject): String {
        val (success, data) = statPath(event, param)
        // Same renaming as fstatSync; for recursive directory stats, "data" holds the array.
        if (data.has("stats")) {
            data.put("data", data.opt("stats"))
            data.remove("stats")
        }
        return m.c(data)
    }

    fun statAsync(event: String, param: JSONObject, callback: ICallback) {
        val (success, data) = statPath(event, param)
        if (success) callback.onSuccess(data) else callback.onFail(data)
    }


    fun truncateSync(event: String, param: JSONObject): String {
        return m.c(truncatePath(event, param).second)
    }

    fun truncateAsync(event: String, param: JSONObject, callback: ICallback) {
        val (success, data) = truncatePath(event, param)
        if (success) callback.onSuccess(data) else callback.onFail(data)
    }


    fun writeSync(event: String, param: JSONObject): String {
        val (success, data) = writeFd(event, param)
        val res = JSONObject()
        // errMsg is lifted out, and whatever remains, such as bytesWritten, becomes the data
        // object; a failure leaves data empty, so it is omitted.
        res.put("errMsg", data.opt("errMsg"))
        data.remove("errMsg")
        if (!isJsonObjectEmpty(data)) {
            res.put("data", data)
        }
        return m.c(res)
    }

    fun writeAsync(event: String, param: JSONObject, callback: ICallback) {
        val (success, data) = writeFd(event, param)
        if (success) callback.onSuccess(data) else callback.onFail(data)
    }
}
