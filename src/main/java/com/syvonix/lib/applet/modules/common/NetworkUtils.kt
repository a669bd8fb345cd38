package com.syvonix.lib.applet.modules.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface

/** The device's network state. */
object NetworkUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** "WIFI", "2G", "3G", "4G", "5G" or "UNKNOWN" for the active network; null with none. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo?.takeIf { it.isConnected } ?: return null
        if (info.type == ConnectivityManager.TYPE_WIFI) return "WIFI"
        if (info.type != ConnectivityManager.TYPE_MOBILE) return "UNKNOWN"
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
            TelephonyManager.NETWORK_TYPE_LTE -> "4G"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            else -> "3G"
        }
    }

    /** The active network is the mobile one. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isCellular(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.takeIf { it.isConnected }?.type == ConnectivityManager.TYPE_MOBILE
    }

    /** A mobile network is up beside the active one. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun hasCellularNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true
    }

    /** Asks the platform for the mobile network; onResult gets it, or null when it is not given. */
    @JvmStatic
    fun requestCellularNetwork(context: Context, onResult: (Network?) -> Unit) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        manager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                manager.unregisterNetworkCallback(this)
                onResult(network)
            }
            override fun onUnavailable() = onResult(null)
        }, 10_000)
    }

    /** The device's first IPv4 address outside loopback; null with none. */
    @JvmStatic
    fun getIpAddress(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }.firstOrNull { it is Inet4Address }?.hostAddress
    } catch (e: Exception) {
        null
    }
}
