/*
 * Lets WebView code pass a file-chooser request and its accepted types to whatever implements this
 * interface.
 */
package com.tortetra.android.common.webview

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback

/**
 * webview 文件选择回调
 */
interface FileChooserCallback {
    fun openFileChooser(valueCallback: ValueCallback<Uri>, valueCallbacks: ValueCallback<Array<Uri>>, acceptType: String)
}
