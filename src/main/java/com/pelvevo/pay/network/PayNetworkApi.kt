package com.pelvevo.pay.network

import com.pelvevo.lib_common.network.NetworkApi

class PayNetworkApi private constructor() : NetworkApi("https://app.pay-service.example/") {

    companion object {
        /**
         * Lazy synchronized init builds one shared instance on first access across threads.
         */
        val instance: PayNetworkApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PayNetworkApi() }
    }
}
