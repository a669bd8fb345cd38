/*
 * Runs short and long vibrations for applets after confirming that the VIBRATE permission is
 * granted. Short vibrations last 150 ms and may pick a strength; long ones last 400 ms at default
 * strength. On API 26 and newer VibrationEffect is used, and older versions fall back to the plain
 * duration call.
 */
package com.syvonix.lib.applet.api.device

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.modules.permission.isPermissionGranted
import org.json.JSONObject

class VibrateApi(val activity: Activity) : BaseApi(activity) {

    /**
     * Null when the service is missing or throws; vibration is then skipped, yet the callbacks
     * still report success.
     */
    private val vibrator: Vibrator? by lazy {
        try {
            activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    override fun apis(): Array<String> {
        return arrayOf("vibrateShort", "vibrateLong")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "vibrateShort" -> vibrateShort(param, callback)
            "vibrateLong" -> vibrateLong(param, callback)
        }
    }

    @SuppressLint("MissingPermission")
    private fun vibrateShort(param: JSONObject, callback: ICallback) {
        val context = context
        // Without the permission the call fails through unauthorized, and no vibration is
        // attempted.
        if (!context.isPermissionGranted(Manifest.permission.VIBRATE)) {
            unauthorized(callback, "vibrateShort", arrayOf(Manifest.permission.VIBRATE))
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val type = param.optString("type")
            FinAppTrace.d("InnerApi", "vibrateShort $type")
            // Amplitudes lie in 1..255, and -1 means the device default, which is also used for an
            // unknown or missing type.
            val amplitude = when (type) {
                "heavy" -> 255 // 255 最大振动强度
                "medium" -> 170 // 170 中等振动强度
                "light" -> 85 // 85 微弱振动强度
                else -> -1 // -1 默认振动强度
            }
            vibrator?.vibrate(VibrationEffect.createOneShot(150, amplitude))
        } else {
            // Before API 26 the amplitude cannot be set, so type is ignored here.
            vibrator?.vibrate(150)
        }
        callback.onSuccess(null)
    }

    @SuppressLint("MissingPermission")
    private fun vibrateLong(param: JSONObject, callback: ICallback) {
        val context = context
        if (!context.isPermissionGranted(Manifest.permission.VIBRATE)) {
            unauthorized(callback, "vibrateLong", arrayOf(Manifest.permission.VIBRATE))
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(400, -1))
        } else {
            vibrator?.vibrate(400)
        }
        callback.onSuccess(null)
    }
}
