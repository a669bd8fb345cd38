package com.syvonix.lib.applet.interfaces

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.syvonix.lib.applet.client.FinAppInfo
import org.json.JSONObject

/** A host's watermark for applet screens, named in the config (watermarkFactoryClass). */
interface IFinWatermarkFactory {
    fun createWatermarkView(
        context: Context,
        params: RelativeLayout.LayoutParams,
        finAppInfo: FinAppInfo,
        extra: JSONObject?
    ): View?
}
