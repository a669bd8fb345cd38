/*
 * Wraps the platform accelerometer for one activity, registering itself as the SensorEventListener
 * and passing scaled x, y and z values to a single listener. Callers pick a rate with start, gate
 * delivery with setEnabled, and use pause, resume and stop around the activity lifecycle. The
 * paused flag lets resume re-register only after a pause.
 */
package com.syvonix.lib.applet.api.device

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class AccelerometerHandler(private val mActivity: Activity) : SensorEventListener {

    interface OnAccelerationListener {
        fun onAcceleration(x: Float, y: Float, z: Float)
    }

    /**
     * Null when the sensor service is unavailable; every sensor call then does nothing and
     * isAvailable returns false.
     */
    private val sensorManager: SensorManager? = mActivity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    private var listener: OnAccelerationListener? = null

    private var enabled = false
    private var paused = false
    /**
     * Passed as the rate argument of registerListener; start sets it before registering.
     */
    private var delay: Int = 3

    fun setListener(listener: OnAccelerationListener) {
        this.listener = listener
    }

    fun start(type: String) {
        setDelayFromType(type)
        registerSensor()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isAvailable() = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null

    fun pause() {
        sensorManager?.unregisterListener(this)
        paused = true
    }

    fun resume() {
        if (paused) {
            registerSensor()
        }
    }

    fun stop() {
        pause()
        listener = null
    }

    /**
     * Example: "game" gives 1, "ui" gives 2, and any other name, including "normal", gives 3.
     */
    private fun setDelayFromType(type: String) {
        when (type) {
            "game" -> delay = 1
            "ui" -> delay = 2
            "normal" -> delay = 3
            else -> delay = 3
        }
    }

    private fun registerSensor() {
        // Unregistering first keeps repeated start or resume calls from stacking a second
        // registration.
        sensorManager?.unregisterListener(this)
        sensorManager?.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), delay)
        paused = false
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (!enabled) {
            return
        }
        // Any missing index falls back to 0.
        val x = event.values?.getOrNull(0) ?: 0f
        val y = event.values?.getOrNull(1) ?: 0f
        val z = event.values?.getOrNull(2) ?: 0f
        // Each axis is divided by 10, so a reading of 9.81 is passed on as 0.981.
        listener?.onAcceleration(x / 10f, y / 10f, z / 10f)
    }
}
