/*
 * Applies the settings that depend on the service being ready. onCreate records the
 * on_service_ready event and initializes the app config only if it is not yet initialized. It then
 * notifies the listener and makes the web view background transparent. Finally, in this order, it
 * sets or clears FLAG_SECURE, updates the watermark and applies the theme.
 */
package com.syvonix.lib.applet.main.state.launch

import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.syvonix.lib.applet.interfaces.IFinWatermarkFactory
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.utils.ThemeUtils

internal class ServiceReadyState(
    activity: FinAppHomeActivity,
    private val eventListener: OnEventListener,
    private val initPath: String?
) : BaseLaunchState(activity) {

    private fun notifyServiceReady() {
        eventQueueManager.onLaunchEvent("on_service_ready")
        if (!appConfig.isInitialized()) {
            appConfig.initConfig(activity, initPath)
        }
        eventListener.onServiceReady()
        appletRuntime.setWebViewBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent))

        //禁止截屏，录屏和预览
        if (appConfig.enableScreenShot) { //允许截屏
            // FLAG_SECURE blocks screenshots, screen recording and the recent-apps preview, so it
            // is cleared when screenshots are allowed.
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else { //禁止截屏
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        addWatermark()

        ThemeUtils.applyTheme(activity, appletRuntime, appConfig)
    }

    private fun addWatermark() {
        // Any exception, such as a missing factory class or one that is not an
        // IFinWatermarkFactory, is only printed, so the theme is still applied afterwards.
        try {
            //添加水印
            if (appConfig.enableWatermark) { //若显示水印
                // 使用自定水印工厂添加水印
                val factoryClass = finAppConfig.watermarkFactoryClass ?: return

                // The factory is created by reflection and needs a public no-argument constructor;
                // with no class configured, the method returns without adding anything.
                val factory = Class.forName(factoryClass)
                    .newInstance() as IFinWatermarkFactory
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )

                val watermarkView = factory.createWatermarkView(
                    activity,
                    params,
                    containerInfo.finAppInfo,
                    appConfig.watermarkExtra
                )
                container.setWatermarkView(watermarkView)


                // 添加自定义水印
                val watermark = container.getWatermarkView()
                if (watermark != null) {
                    // A view without its own layout params gets the full-size params; a view that
                    // has params keeps them.
                    if (watermark.layoutParams == null) {
                        root.addView(watermark, params)
                    } else {
                        root.addView(watermark)
                    }
                }
            } else { //若不显示水印
                // With watermarks disabled, any existing watermark view is detached from the root.
                val watermark = container.getWatermarkView()
                if (watermark != null) {
                    root.removeView(watermark)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super.onCreate()
        notifyServiceReady()
    }
}
