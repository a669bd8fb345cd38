/*
 * Computes a compass heading by combining the latest accelerometer and magnetic field samples
 * through the platform rotation-matrix and orientation helpers. Both sensors register on this one
 * listener at the normal rate. Each event from either sensor updates that sensor's cached array
 * and then recomputes the heading from both arrays. The accuracy label comes from
 * onAccuracyChanged and is sent with every heading. Delivery depends on the enabled flag and on a
 * listener being set, and the paused flag lets resume re-register only after a pause.
 */
package com.syvonix.lib.applet.api.device

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class CompassHandler(private val mActivity: Activity) : SensorEventListener {

    interface OnCompassListener {
        fun onCompassChanged(direction: Double, accuracy: String)
    }

    private var listener: OnCompassListener? = null

    private var enabled = false
    private var paused = false
    private val sensorManager: SensorManager? = mActivity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    /**
     * Holds the latest sample from each sensor. Each event replaces one of the two arrays, and the
     * heading always uses both.
     */
    private var accelerometerValues = FloatArray(3)
    private var magneticValues = FloatArray(3)

    /**
     * Empty until the platform first reports accuracy, so early headings can carry an empty label.
     */
    private var accuracy = ""

    fun setListener(listener: OnCompassListener) {
        this.listener = listener
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isAvailable() = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null && sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null

    fun pause() {
        sensorManager?.unregisterListener(this)
        paused = true
    }

    fun resume() {
        if (paused) {
            register()
        }
    }

    fun register() {
        // Clearing first keeps a repeated register from adding a duplicate registration for either
        // sensor.
        sensorManager?.unregisterListener(this)
        sensorManager?.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        sensorManager?.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL)
        paused = false
    }

    fun stop() {
        pause()
        listener = null
    }

    /**
     * Noramlise the angle in the range 0 - 2*pi
     * @param theta the angle in the range -pi - +pi
     * @return the normalised angle in the range 0 - 2*pi
     */
    private fun normalizeAngle(theta: Double): Double {
        // Example: -pi/2 becomes 3pi/2, which later converts to 270 degrees; angles of zero or
        // more pass through unchanged.
        return if (theta >= 0) theta else 2 * Math.PI + theta
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Accuracy is reported per sensor, so the label reflects whichever of the two sensors
        // changed accuracy last.
        this.accuracy = when (accuracy) {
            SensorManager.SENSOR_STATUS_NO_CONTACT -> "no-contact"
            SensorManager.SENSOR_STATUS_UNRELIABLE -> "unreliable"
            SensorManager.SENSOR_STATUS_ACCURACY_LOW -> "low"
            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> "medium"
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> "high"
            else -> "unknow"
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (!enabled) {
            return
        }
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            // Cloned so the cached copy does not change with later events.
            accelerometerValues = event.values.clone()
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values.clone()
        }
        val R = FloatArray(9)
        val values = FloatArray(3)
        // R receives a 3x3 rotation matrix, and getOrientation then writes azimuth, pitch and roll
        // in radians. Only the azimuth at index 0, which lies between -pi and pi, is used.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues)
        SensorManager.getOrientation(R, values)
        val theta = normalizeAngle(values[0].toDouble())
        // The result runs from 0 up to but not including 360 degrees and is sent together with the
        // current accuracy label.
        var direction = Math.toDegrees(theta)

        listener?.onCompassChanged(direction, accuracy)
    }

}
