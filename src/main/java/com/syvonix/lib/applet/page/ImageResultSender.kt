/*
 * Builds the reply JSON for one callback id and publishes it through the bridge's PageCore. Null
 * arguments appear literally as "null" inside the data URL.
 */
package com.syvonix.lib.applet.page

import org.json.JSONObject

internal class ImageResultSender(private val bridge: ImageBridge, private val callbackId: String?) {

    fun sendImageData(
        src: String? = null,
        imageType: String? = null,
        base64Data: String? = null
    ) {
        val result = JSONObject().put("src", src)
            .put("data", "data:image/$imageType;base64,$base64Data")
        bridge.pageCore.publishToWebView(callbackId, result.toString())
    }
}
