package com.syvonix.lib.applet.utils

/** Told when the device's network connects, drops or changes type. */
interface NetworkStateListener {
    fun onNetworkChanged(isConnected: Boolean, networkType: String)
}
