/*
 * Provides a single NetworkApi built with AppConfig2.BASE_URL for payment requests.
 */
package com.pelvevo.pay.network

import com.pelvevo.vip.network.NetworkApi
import com.tortetra.android.common.AppConfig2

class PayNetworkApi private constructor() : NetworkApi(AppConfig2.BASE_URL) {

    companion object {
        /**
         * Because the constructor is private and the lazy initializer is synchronized, one
         * instance is created on first access, even from several threads.
         */
        val instance: PayNetworkApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayNetworkApi() }
    }
}
