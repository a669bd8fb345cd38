package com.pelvevo.sdk.wxpay

import android.app.Activity
import com.pelvevo.pay.base.PayStrategy
import com.pelvevo.pay.base.WXPayInfo
import com.pelvevo.pay.callback.PayCallback
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat Pay channel: hands the order's pay request to the WeChat app; fails at once when WeChat
 * is not installed or does not take the request.
 */
class WXPay private constructor() : PayStrategy<WXPayInfo> {

    companion object {
        const val WX_NOT_INSTALLED = -1
        const val WX_REQUEST_FAILED = -2

        val instance: WXPay by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WXPay() }
    }

    override fun pay(activity: Activity, payInfo: WXPayInfo, payCallback: PayCallback) {
        val api = WXAPIFactory.createWXAPI(activity.applicationContext, payInfo.appId)
        api.registerApp(payInfo.appId)
        if (!api.isWXAppInstalled) {
            payCallback.failed(WX_NOT_INSTALLED, "未安装微信")
            return
        }
        val req = PayReq()
        req.appId = payInfo.appId
        req.partnerId = payInfo.partnerId
        req.prepayId = payInfo.prepayId
        req.packageValue = payInfo.packageValue
        req.nonceStr = payInfo.nonceStr
        req.timeStamp = payInfo.timestamp
        req.sign = payInfo.sign
        if (!api.sendReq(req)) {
            payCallback.failed(WX_REQUEST_FAILED, "微信支付请求失败")
        }
    }
}
