/*
 * Exposes screen controls to applets: the events routed by invoke read or set the window
 * brightness, toggle the keep-screen-on flag, and turn a screenshot listener on or off. Brightness
 * and keep-on changes act only on the hosting activity's window, not on system settings. Enabling
 * screenshot listening first asks for storage read permission, then restarts the shared listener,
 * and each detected shot is forwarded to the applet as an onUserCaptureScreen event.
 */
package com.syvonix.lib.applet.api.device

import android.Manifest
import android.content.res.Resources
import android.provider.Settings
import android.view.WindowManager
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.disableAuthorized
import com.syvonix.lib.applet.api.unauthorized
import com.syvonix.lib.applet.utils.JsonUtils
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.common.ScreenShotListenManager
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.xlog.FLog
import org.json.JSONObject

class ScreenApi(private val activity: FinAppHomeActivity) : BaseApi(activity) {

    /**
     * Created on first use, so the stopListening call in onDestroy also creates it if nothing
     * touched it before.
     */
    private val screenShotListenManager: ScreenShotListenManager by lazy {
        ScreenShotListenManager.newInstance(activity.applicationContext)
    }

    override fun apis(): Array<String> {
        return arrayOf(
            "setScreenBrightness",
            "getScreenBrightness",
            "setKeepScreenOn",
            "enableUserCaptureScreenListener" // 监听用户主动截屏事件，事件通过 onUserCaptureScreen 事件回调
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "setScreenBrightness" -> setScreenBrightness(param, callback)
            "getScreenBrightness" -> getScreenBrightness(callback)
            "setKeepScreenOn" -> setKeepScreenOn(param, callback)
            "enableUserCaptureScreenListener" -> toggleScreenShotListen(event, param, callback)
            else -> {
            }
        }
    }

    /**
     * Reports brightness as a 0..1 fraction: the window override if one is set, otherwise the
     * system setting scaled down.
     */
    private fun getScreenBrightness(callback: ICallback) {
        val lp = activity.window.attributes
        if (lp == null) {
            callback.onFail()
            return
        }

        var screenBrightness = lp.screenBrightness
        // -1 表示窗口未覆盖亮度，读取系统亮度设置
        if (screenBrightness == -1f) {
            // The divisor is at least 255, and a larger configured maximum is used as is; e.g. a
            // setting of 128 with maximum 255 reports about 0.502, and 2048 with maximum 4095
            // reports about 0.5.
            val maximumScreenBrightnessSetting = Math.max(getMaxScreenBrightness(), 255)
            screenBrightness = Settings.System.getFloat(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / maximumScreenBrightnessSetting
        }
        try {
            callback.onSuccess(JSONObject().put("value", screenBrightness))
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            callback.onFail()
        }
    }

    /**
     * 获取系统定义的最大亮度级别
     */
    private fun getMaxScreenBrightness(): Int {
        val defVal = 255
        try {
            val packageName = "android"
            val systemResources = Resources.getSystem()
            // Looks up the framework integer by name in the android package; getIdentifier returns
            // 0 when it does not exist, and that or any thrown exception leaves the 255 default.
            val id = systemResources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", packageName)
            if (id != 0) {
                return systemResources.getInteger(id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defVal
    }

    /**
     * Sets only this window's brightness override; values are kept between 0 and 1, except that -1
     * passes through to hand control back to the system setting.
     */
    private fun setScreenBrightness(param: JSONObject, callback: ICallback) {
        if (JsonUtils.isJsonObjectEmpty(param)) {
            callback.onFail()
            return
        }

        val window = activity.window
        if (window == null) {
            callback.onFail()
            return
        }

        // -1 保持原值，表示跟随系统亮度
        var value = param.optDouble("value", -1.0)
        // Example: -0.5 becomes 0.0, 1.7 becomes 1.0, while 0.3 and -1.0 stay as given; a missing
        // value defaults to -1.
        if (value < 0 && value != -1.0) {
            value = 0.0
        } else if (value > 1) {
            value = 1.0
        }
        val lp = window.attributes?.apply {
            screenBrightness = value.toFloat()
        }
        // Reassigning the attributes is what applies the change to the window; mutating the
        // returned object alone does not.
        window.attributes = lp
        callback.onSuccess(null)
    }

    private fun setKeepScreenOn(param: JSONObject, callback: ICallback) {
        if (JsonUtils.isJsonObjectEmpty(param)) {
            callback.onFail()
            return
        }

        val window = activity.window
        if (window == null) {
            callback.onFail()
            return
        }

        // A missing keepScreenOn key reads as false, so the flag is cleared.
        val keepScreenOn = param.optBoolean("keepScreenOn")
        if (keepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        callback.onSuccess(null)
    }

    private fun toggleScreenShotListen(event: String, param: JSONObject, callback: ICallback) {
        if (param.optBoolean("enable")) {
            FLog.i(TAG, "start to listen screen shot")
            requestScreenShotListen(event, callback)
        } else {
            FLog.i(TAG, "stop to listen screen shot")
            stopListening(callback)
        }
    }

    /**
     * Success is reported only after permission is granted; denial and an applet-level ban each
     * report through their own failure helper with this event name.
     */
    private fun requestScreenShotListen(event: String, callback: ICallback) {
        activity.checkPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            onGranted = {
                // 权限已经被授予
                FLog.i(TAG, "listen screen shot, granted permission")
                listenScreenShot()
                callback.onSuccess(null)
            },
            onPermissionDenied = { permissions ->
                // 权限被拒绝，执行失败回调
                FLog.i(TAG, "listen screen shot, denied permission")
                unauthorized(callback, event, permissions)
            },
            onDisallowByApplet = {
                FLog.i(TAG, "listen screen shot, disable request permission")
                disableAuthorized(callback, event)
            })
    }

    private fun stopListening(callback: ICallback?) {
        screenShotListenManager.stopListen()
        callback?.onSuccess(null)
    }

    private fun listenScreenShot() {
        // Stops any earlier listen before setting the new listener and starting again, so a
        // repeated enable restarts from a stopped state.
        stopListening(null)
        screenShotListenManager.setListener(object : ScreenShotListenManager.ScreenShotListener {
            override fun onShot(imagePath: String) {
                FLog.i(TAG, "onShot")
                // Only the event name and an empty JSON object are sent; the image path is not
                // passed to the applet.
                activity.subscribeHandler("onUserCaptureScreen", "{}", 0, null)
            }
        })
        screenShotListenManager.startListen()
    }

    /**
     * Stops the listener without a callback, since no applet request is waiting at teardown.
     */
    override fun onDestroy() {
        super.onDestroy()

        stopListening(null)
    }

    companion object {
        private const val TAG = "ScreenModule"
    }
}
