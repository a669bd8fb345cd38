/*
 * Maps each file system event name to a method on one of two handlers. FileApi takes the
 * descriptor-style calls (open, close, read, write, stat, fstat, truncate, ftruncate, in both
 * forms), and FileModuleHandler takes the path-based ones, also in both forms despite its field
 * name. The returning invoke serves the Sync names and hands back the handler's string, while the
 * callback invoke serves the rest. Activity results reach FileModuleHandler after the base class
 * has seen them.
 */
package com.syvonix.lib.applet.api.file

import android.content.Context
import android.content.Intent
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

/**
 * Routes the file system API events, sync and async, to the two file handlers.
 * */
internal class FileApi2(
    context: Context,
    apiListener: ApiListener
) : SyncApi(context) {

    /**
     * Receives this API itself as well as the listener, so it holds a reference back to its owner;
     * it is also the handler that gets every activity result.
     */
    private val syncHandler = FileModuleHandler(context, this, apiListener)
    /**
     * Despite the name, it also serves the descriptor-style Sync events through the returning
     * invoke.
     */
    private val asyncHandler = FileApi(context, apiListener)

    /**
     * There are 47 names, and each is handled by exactly one invoke overload: every name ending in
     * Sync by the returning one, every other name by the callback one.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            "saveFile",
            "removeSavedFile",
            "getFileInfo",
            "getSavedFileList",
            "getSavedFileInfo",
            "openDocument",
            "chooseMessageFile",
            "fileToBase64",
            "writeFileSync",
            "writeFile",
            "readFileSync",
            "readFile",
            "access",
            "accessSync",
            "appendFile",
            "appendFileSync",
            "mkdir",
            "mkdirSync",
            "rmdir",
            "rmdirSync",
            "rename",
            "renameSync",
            "copyFile",
            "copyFileSync",
            "readdir",
            "readdirSync",
            "readZipEntry",
            "saveFileSync",
            "unlink",
            "unlinkSync",
            "unzip",
            "open",
            "openSync",
            "close",
            "closeSync",
            "stat",
            "statSync",
            "fstat",
            "fstatSync",
            "truncate",
            "truncateSync",
            "ftruncate",
            "ftruncateSync",
            "write",
            "writeSync",
            "read",
            "readSync"
        )
    }

    override fun invoke(event: String, param: JSONObject): String? {
        // Logs the whole param object on every sync call.
        FinAppTrace.d("FileModule", "invoke(sync) event=$event param=$param")
        // Names not matched here, including all the async ones, yield null rather than an error
        // string. Mind the write pair: appendFileSync goes to writeFileSync, while writeFileSync
        // goes to writeFileCreatingParentsSync; the callback overload pairs appendFile and
        // writeFile the same way.
        return when (event) {
            "unlinkSync" -> syncHandler.removeFileSync(event, param)
            "rmdirSync" -> syncHandler.rmdirSync(event, param)
            "writeSync" -> asyncHandler.writeSync(event, param)
            "renameSync" -> syncHandler.renameSync(event, param)
            "accessSync" -> syncHandler.accessSync(event, param)
            "appendFileSync" -> syncHandler.writeFileSync(event, param)
            "readSync" -> asyncHandler.readSync(event, param)
            "saveFileSync" -> syncHandler.saveFileSync(event, param)
            "readdirSync" -> syncHandler.readDirSync(event, param)
            "openSync" -> asyncHandler.openSync(event, param)
            "closeSync" -> asyncHandler.closeSync(event, param)
            "mkdirSync" -> syncHandler.mkdirSync(event, param)
            "truncateSync" -> asyncHandler.truncateSync(event, param)
            "ftruncateSync" -> asyncHandler.ftruncateSync(event, param)
            "statSync" -> asyncHandler.statSync(event, param)
            "copyFileSync" -> syncHandler.copyFileSync(event, param)
            "fstatSync" -> asyncHandler.fstatSync(event, param)
            "writeFileSync" -> syncHandler.writeFileCreatingParentsSync(event, param)
            "readFileSync" -> syncHandler.readFileSync(event, param)
            else -> null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback) {
        // The base class and FileModuleHandler both receive every result with the same callback,
        // the base class first.
        super.onActivityResult(requestCode, resultCode, data, callback)
        syncHandler.handleActivityResult(requestCode, resultCode, data, callback)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("FileModule", "invoke(async) event=$event param=$param")
        // An unknown name, including any Sync name, ends in onFail here, whereas the returning
        // overload gives null.
        when (event) {
            "appendFile" -> syncHandler.writeFileAsync(event, param, callback)
            "ftruncate" -> asyncHandler.ftruncateAsync(event, param, callback)
            "saveFile" -> syncHandler.saveFileAsync(event, param, callback)
            "removeSavedFile" -> syncHandler.removeSavedFile(event, param, callback)
            "getSavedFileInfo" -> syncHandler.getSavedFileInfo(param, callback)
            "getSavedFileList" -> syncHandler.getSavedFileList(callback)
            "readZipEntry" -> syncHandler.readZipEntriesAsync(event, param, callback)
            "access" -> syncHandler.accessAsync(event, param, callback)
            "writeFile" -> syncHandler.writeFileCreatingParentsAsync(event, param, callback)
            "openDocument" -> syncHandler.openDocument(param, callback)
            "rename" -> syncHandler.renameAsync(event, param, callback)
            "readFile" -> syncHandler.readFileAsync(event, param, callback)
            "unlink" -> syncHandler.removeFileAsync(event, param, callback)
            "copyFile" -> syncHandler.copyFileAsync(event, param, callback)
            "open" -> asyncHandler.openAsync(event, param, callback)
            "read" -> asyncHandler.readAsync(event, param, callback)
            "stat" -> asyncHandler.statAsync(event, param, callback)
            "close" -> asyncHandler.closeAsync(event, param, callback)
            "fstat" -> asyncHandler.fstatAsync(event, param, callback)
            "mkdir" -> syncHandler.mkdirAsync(event, param, callback)
            "rmdir" -> syncHandler.rmdirAsync(event, param, callback)
            "unzip" -> syncHandler.unzipAsync(event, param, callback)
            "write" -> asyncHandler.writeAsync(event, param, callback)
            "chooseMessageFile" -> syncHandler.chooseFile(event, param, callback)
            "fileToBase64" -> syncHandler.readFileData(param, callback)
            "readdir" -> syncHandler.readDirAsync(event, param, callback)
            "getFileInfo" -> syncHandler.getFileInfo(param, callback)
            "truncate" -> asyncHandler.truncateAsync(event, param, callback)
            else -> callback.onFail()
        }
    }

}
