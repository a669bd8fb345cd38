/*
 * Exposes the device accelerometer to applets and forwards each reading to the host page as an
 * onAccelerometerChange event. Readings reach the page only when two things have happened:
 * startAccelerometer has registered the sensor and set the listener, and enableAccelerometer has
 * turned the handler's enabled flag on. The handler drops events while that flag is off. Pause and
 * resume follow the host lifecycle, and destroy both unregisters the sensor and clears the
 * listener.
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
 * 监听加速度数据
 */
class AccelerometerApi(val mActivity: Activity) : BaseApi(mActivity) {

    override fun apis() = arrayOf(
            "startAccelerometer",
            "stopAccelerometer",
            "enableAccelerometer"
    )

    /**
     * Created on first use and shared by every event and lifecycle call, so start, stop and enable
     * all act on one registration.
     */
    private val accelerometerHandler: AccelerometerHandler by lazy { AccelerometerHandler(mActivity) }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FinAppTrace.d("InnerApi", "event: $event")
        when (event) {
            "startAccelerometer" -> {
                startAccelerometer(param, callback)
            }
            "enableAccelerometer" -> {
                // Changes only the flag and leaves registration untouched. Turning it off keeps
                // the sensor registered but discards its readings.
                accelerometerHandler.setEnabled(param.optBoolean("enable"))
            }
            "stopAccelerometer" -> {
                accelerometerHandler.stop()
                callback.onSuccess(null)
            }
        }
    }

    private fun startAccelerometer(param: JSONObject, callback: ICallback) {
        if (accelerometerHandler.isAvailable()) {
            // The interval name picks the sampling rate inside the handler; names it does not
            // recognise are treated there like normal.
            val interval = param.optString("interval") ?: "normal"
            accelerometerHandler.start(interval)
            // The listener is set after registration, so readings that arrive in between find no
            // listener and are skipped.
            subscribeAccelerometer()
            callback.onSuccess(null)
        } else {
            callback.onFail()
        }
    }

    private fun subscribeAccelerometer() {
        accelerometerHandler.setListener(object : AccelerometerHandler.OnAccelerationListener {
            override fun onAcceleration(x: Float, y: Float, z: Float) {
                // Each reading becomes an object with x, y and z and is dispatched through the
                // host activity. The context passed in must therefore be a FinAppHomeActivity for
                // the cast below to hold.
                JSONObject().apply {
                    put("x", x)
                    put("y", y)
                    put("z", z)

                    (getContext() as FinAppHomeActivity).also {
                        it.subscribeHandler("onAccelerometerChange", m.c(this), 0, null)
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        accelerometerHandler.stop()
    }

    override fun onPause() {
        super.onPause()
        accelerometerHandler.pause()
    }

    override fun onResume() {
        super.onResume()
        accelerometerHandler.resume()
    }

}
