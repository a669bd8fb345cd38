/*
 * Routes image-related applet calls to one lazily created ImageModuleHandler, which does the
 * actual work. invoke matches the event name against the same five names that apis() returns, then
 * forwards the JSON params and callback. Saving to the album first goes through an applet scope
 * check. Activity results are also handed to the handler, so any flow it starts with an activity
 * finishes there.
 */
package com.syvonix.lib.applet.api.image

import android.content.Intent
import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.ApiPlugin
import com.syvonix.lib.applet.api.ApiPlugin.PluginCallback
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import org.json.JSONObject

class ImageApi(private val mActivity: FinAppHomeActivity, private val mApiListener: ApiListener) : ApiPlugin(mActivity) {
    /**
     * Built on first use, so calls that never touch images never create it. onActivityResult also
     * creates it if nothing else has.
     */
    private val imageModuleHandler by lazy {
        ImageModuleHandler(mActivity, mApiListener)
    }

    private val appContext = mApiListener.appContext

    override fun invoke(event: String?, param: JSONObject?, callback: PluginCallback) {
        FinAppTrace.d(TAG, "invoke event=$event param=$param callback=$callback")
        // A null param skips the whole dispatch, so the callback gets neither success nor failure.
        // An unknown event that comes with a param ends in onFail.
        param?.let {
            when (event) {
                "chooseImage" -> chooseImage(event, it, callback)
                "previewImage" -> previewImage(it, callback)
                "previewMedia" -> previewMedia(it, callback)
                "saveImageToPhotosAlbum" -> saveImageToAlbum(event, it, callback)
                "compressImage" -> compressImage(it, callback)
                else -> callback.onFail()
            }
        }
    }

    /**
     * Must stay in step with the when in invoke, because a name listed here but missing there ends
     * in onFail.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            "chooseImage",
            "previewImage",
            "previewMedia",
            "compressImage",
            "saveImageToPhotosAlbum"
        )
    }

    /**
     * The handler runs only after the user grants scope.writePhotosAlbum for this applet, and a
     * refusal reports authDeny with the event name. A null app id is passed on as an empty string.
     */
    private fun saveImageToAlbum(event: String, param: JSONObject, callback: ICallback) {
        val appletScopeManager = AppletScopeManager(context, appContext.getAppId().orEmpty())
        val scopeRequest = ScopeRequest()
            .apply {
                addScope("scope.writePhotosAlbum")
            }
        appletScopeManager.requestScope(scopeRequest) {
            if (it) {
                imageModuleHandler.saveImageToAlbum(event, param, callback)
            } else {
                callback.authDeny(event)
            }
        }
    }

    private fun compressImage(param: JSONObject, callback: ICallback) {
        imageModuleHandler.compressImage(param, callback)
    }

    private fun chooseImage(
        event: String,
        param: JSONObject,
        callback: PluginCallback
    ) {
        FinAppTrace.d(TAG, "chooseImage param=$param")
        imageModuleHandler.chooseImage(event, param, callback)
    }

    private fun previewImage(param: JSONObject, callback: ICallback) {
        imageModuleHandler.previewImage(param, callback)
    }

    private fun previewMedia(param: JSONObject, callback: ICallback) {
        imageModuleHandler.previewMedia(param, callback)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ICallback
    ) {
        imageModuleHandler.onActivityResult(requestCode, resultCode, data, callback)
    }

    companion object {
        private const val TAG = "ImageModule"
    }

}
