/*
 * Lets applets receive compass headings. startCompass registers the handler for accelerometer and
 * magnetic field readings, and each computed heading, with its accuracy label, is pushed to the
 * host page as onCompassChange. Headings flow only while the handler's enabled flag is on.
 * stopCompass unregisters the sensors and then drops the listener, and host pause and resume
 * unregister and re-register them.
 */
package com.syvonix.lib.applet.api.device

import android.app.Activity
import com.welvilio.sdk.agent.d.a.m
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import org.json.JSONObject

/**
 * 罗盘
 */
class CompassApi(val mActivity: Activity) : BaseApi(mActivity) {

    override fun apis() = arrayOf(
            "startCompass",
            "stopCompass",
            "enableCompass"
    )

    /**
     * One lazily created handler serves every event and lifecycle callback.
     */
    private val compassHandler: CompassHandler by lazy { CompassHandler(mActivity) }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("InnerApi", "event: $event")
        when (event) {
            "startCompass" -> {
                startCompass(callback)
            }
            "enableCompass" -> {
                compassHandler.setEnabled(param.optBoolean("enable"))
            }
            "stopCompass" -> {
                compassHandler.stop()
                callback.onSuccess(null)
            }
        }
    }

    /**
     * Both sensors are required; if either is missing, the call fails without registering
     * anything.
     */
    private fun startCompass(callback: ICallback) {
        if (compassHandler.isAvailable()) {
            compassHandler.register()
            subscribeCompass()
            callback.onSuccess(null)
        } else {
            callback.onFail()
        }
    }

    private fun subscribeCompass() {
        compassHandler.setListener(object : CompassHandler.OnCompassListener {
            override fun onCompassChanged(direction: Double, accuracy: String) {
                // direction is in degrees, from 0 up to but not including 360, and accuracy is the
                // last label the handler recorded. The object is dispatched through the host
                // activity cast from getContext.
                JSONObject().apply {
                    put("direction", direction)
                    put("accuracy", accuracy)

                    (getContext() as FinAppHomeActivity).also {
                        it.subscribeHandler("onCompassChange", m.c(this), 0, null)
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        compassHandler.stop()
    }

    override fun onPause() {
        super.onPause()
        compassHandler.pause()
    }

    override fun onResume() {
        super.onResume()
        compassHandler.resume()
    }
}
