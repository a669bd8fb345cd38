/*
 * Builds StoreApi clients from the two Retrofit instances that RetrofitHolder supplies.
 */
package com.syvonix.lib.applet.store.api

import com.syvonix.lib.applet.ssl.RetrofitHolder

internal fun getStoreApi(): StoreApi =
    RetrofitHolder.getApiV1().create(StoreApi::class.java)

internal fun getEncryptedStoreApi(): StoreApi =
    RetrofitHolder.getApiV2().create(StoreApi::class.java)
