package com.syvonix.lib.applet.sdk.api

import android.os.Bundle
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import org.json.JSONObject

/**
 * What the host does for the open types of an applet's buttons and its gray versions. A host that sets its own handler
 * (FinAppClient.appletHandler) offers what it overrides; the rest is answered as not offered.
 */
interface IAppletHandler {

    /** The user's avatar chosen in the host. */
    fun chooseAvatar(callback: FinCallback<JSONObject?>) = callback.onError(-1, "not supported")

    /** Opens the host's customer service with the applet's message (JSON); false when it has none. */
    fun contact(json: String): Boolean = false

    /** Takes the user's feedback on the applet and page in the bundle; false when the host has none. */
    fun feedback(bundle: Bundle): Boolean = false

    /** The user's phone number, once the user allowed it. */
    fun getPhoneNumber(callback: FinCallback<JSONObject?>) = callback.onError(-1, "not supported")

    /** Opens the host app with the applet's parameter; false when it can not. */
    fun launchApp(appParameter: String?): Boolean = false

    /** The host's own keys for choosing a gray version of the applet; none by default. */
    fun getGrayAppletVersionConfigs(appId: String): List<GrayAppletVersionConfig>? = null
}
