package com.syvonix.lib.applet.interfaces

import android.webkit.ValueCallback
import com.syvonix.lib.applet.rest.model.Package

/** What the service engine and the pages tell the applet's loader. */
interface OnEventListener {

    fun notifyServiceSubscribeHandler(event: String?, jsonStr: String?, webViewId: Int)

    fun notifyPageSubscribeHandler(event: String?, jsonStr: String?, pageIds: IntArray?)

    fun notifyWebSubscribeHandler(event: String?, jsonStr: String?, viewIds: IntArray?)

    fun notifyServiceLoadPackageJs(packages: List<Package>, valueCallback: ValueCallback<String>)

    fun onApplyUpdate()

    fun onGetPackageFailed(appId: String?, packageInfo: Package?, errorCode: Int, errorMessage: String?)

    fun onLaunchCalled()

    fun onPageEvent(event: String?, params: String?, callback: ICallback?)

    fun onServiceLoading()

    fun onServiceStart()

    fun onServiceReady()
}
