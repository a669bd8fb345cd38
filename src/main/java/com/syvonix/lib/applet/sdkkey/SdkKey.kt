/*
 * Turns a raw key string into its fields: the string goes through the license service's SMx
 * decoder, falling back to the plain decoder when that yields nothing, and the result is split on
 * ampersands. Equality and hashing cover all five nullable fields, and the two license properties
 * read the last one.
 */
package com.syvonix.lib.applet.sdkkey

import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.client.FinAppTrace

class SdkKey(
    private val version: Int?,
    private val bundleId: String?,
    private val apmFlag: Boolean?,
    private val offlineFlag: Boolean?,
    private val licenseConfigFlag: Int?
) {

    companion object {

        fun parse(rawSdkKey: String?): SdkKey? {
            if (rawSdkKey.isNullOrBlank()) {
                return null
            }
            val dynamicKey = FinoChatSDKCoreClient.getInstance().finoLicenseService()

            val sdkKey = rawSdkKey.let {
                val socket = dynamicKey.decodeKeyBySMx(rawSdkKey, it.length)
                if (socket.isNullOrBlank()) {
                    val shalByte = dynamicKey.decodeKey(rawSdkKey, it.length)
                    shalByte
                } else {
                    socket
                }
            }
            if (sdkKey.isNullOrBlank()) {
                return null
            }
            // Version and bundle id are required; later fields are optional by position. For
            // example 3&b&1&0&2 gives version 3, bundle id b, apmFlag true, offlineFlag false and
            // licenseConfigFlag 2, which makes both license properties true.
            val split = sdkKey.split("&")
            if (split.isEmpty() || split.size < 2) {
                return null
            }
            // A non-numeric first or fifth field makes toInt throw NumberFormatException out of
            // parse instead of returning null.
            val version = split[0].toInt()
            val bundleID = split[1]
            // Any value other than the exact string 1 reads as false.
            val apmFlag = if (split.size > 2) split[2] == "1" else null
            val offlineFlag = if (split.size > 3) split[3] == "1" else null
            val licenseConfigFlag = if (split.size > 4) split[4].toInt() else null
            return SdkKey(
                version,
                bundleID,
                apmFlag,
                offlineFlag,
                licenseConfigFlag
            ).also {
                FinAppTrace.d("SDKKey","toSDKKey : $it")
            }
        }
    }

    val isLicenseConfigStrict: Boolean
        get() = licenseConfigFlag == 2

    /**
     * Flag 1 enables license config; 2 enables it and also marks it strict; null or any other
     * number leaves both false.
     */
    val isLicenseConfigEnabled: Boolean
        get() = licenseConfigFlag == 1 || licenseConfigFlag == 2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkKey) return false

        if (version != other.version) return false
        if (bundleId != other.bundleId) return false
        if (apmFlag != other.apmFlag) return false
        if (offlineFlag != other.offlineFlag) return false
        if (licenseConfigFlag != other.licenseConfigFlag) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version?.hashCode() ?: 0
        result = 31 * result + (bundleId?.hashCode() ?: 0)
        result = 31 * result + (apmFlag?.hashCode() ?: 0)
        result = 31 * result + (offlineFlag?.hashCode() ?: 0)
        result = 31 * result + (licenseConfigFlag?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SDKKey(version=$version, bundleID=$bundleId, apmFlag=$apmFlag, offlineFlag=$offlineFlag, getLicenseConfigFlag=$licenseConfigFlag)"
    }
}
