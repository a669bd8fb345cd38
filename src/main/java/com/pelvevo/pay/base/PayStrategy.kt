/*
 * The contract for a payment method: it takes an Activity and typed payment data, and reports the
 * outcome through PayCallback.
 */
package com.pelvevo.pay.base

import android.app.Activity
import com.pelvevo.pay.callback.PayCallback

interface PayStrategy<in T> {

    fun pay(activity: Activity, payInfo: T, payCallback: PayCallback)
}
