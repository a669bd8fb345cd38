package com.pelvevo.pay

import android.app.Activity
import com.pelvevo.pay.base.PayStrategy
import com.pelvevo.pay.callback.PayCallback

/**
 * Entry of the WK pay SDK: hands the order's pay information to the chosen payment channel.
 */
class WKPaySdk {
    companion object {
        fun <T> pay(payStrategy: PayStrategy<T>, activity: Activity, payInfo: T, payCallback: PayCallback) {
            payStrategy.pay(activity, payInfo, payCallback)
        }
    }
}
