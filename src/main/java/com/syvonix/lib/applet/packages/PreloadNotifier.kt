/*
 * Delivers a message to loader.homeActivity on its UI thread.
 */
package com.syvonix.lib.applet.packages

import org.json.JSONObject

internal class PreloadNotifier(private val loader: PackageLoader) : (String) -> Unit {

    override fun invoke(msg: String) {
        postToUi(msg)
    }

    fun postToUi(msg: String) {
        loader.homeActivity.runOnUiThread {
            loader.homeActivity.subscribeHandler(
                "onPreloadSubpackages",
                JSONObject().put("msg", msg).toString(),
                0,
                null
            )
        }
    }
}
