package com.syvonix.lib.applet.store.api

import com.syvonix.lib.applet.store.StoreRetrofitFactory

/**
 * Builds a proxy on the plain store Retrofit instance.
 */
internal fun getStoreApi(): StoreApi =
    StoreRetrofitFactory.getRetrofit(StoreRetrofitFactory.INSTANCE).create(StoreApi::class.java)

/**
 * Builds a proxy on the encrypted-response Retrofit instance; use it with the Encrypted and V2
 * methods.
 */
internal fun getEncryptedStoreApi(): StoreApi =
    StoreRetrofitFactory.getEncryptedRetrofit(StoreRetrofitFactory.INSTANCE).create(StoreApi::class.java)
