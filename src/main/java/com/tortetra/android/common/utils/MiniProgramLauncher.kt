/*
 * Opens a WeChat mini program at a given path through the WeChat Open SDK.
 */
package com.tortetra.android.common.utils

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object MiniProgramLauncher {
    fun launch(context: Context, path: String, appId: String, userName: String) {
        // A new API object is created on each call for the given appId.
        val miniWXAPI: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
        val miniProgramReq = WXLaunchMiniProgram.Req()
        miniProgramReq.userName = userName
        miniProgramReq.path = path
        // Taken from the saved "miniProgramType" preference, or 0 if it was never saved.
        miniProgramReq.miniprogramType = SharedPrefs.getInstance(context).getInt("miniProgramType", 0)
        miniWXAPI.sendReq(miniProgramReq)
    }
}
