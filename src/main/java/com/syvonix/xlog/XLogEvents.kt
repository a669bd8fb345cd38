package com.syvonix.xlog

import retrofit2.Call
import retrofit2.Response

/** Log lines of an applet's launch: state changes, downloads and store requests. */

fun handleStateExit(appId: String?, from: Any?, to: Any?) {
    FLog.i("XLog-$appId", "state ${from?.javaClass?.simpleName} -> ${to?.javaClass?.simpleName}")
}

fun logPackageDownload(appId: String?, url: String?) {
    FLog.i("XLog-$appId", "download $url")
}

fun logPackageDownloadResult(success: Boolean, appId: String?, url: String?, fileName: String?, error: String?) {
    FLog.i("XLog-$appId", "download ${if (success) "done" else "failed"} $url $fileName ${error.orEmpty()}")
}

fun Call<*>.logRequest(appId: String?) {
    FLog.i("XLog-$appId", "request ${request().url}")
}

fun Response<*>.logResponse(appId: String?, url: String?) {
    FLog.i("XLog-$appId", "response ${code()} $url")
}
