/*
 * Joins an event name with optional extras into one comma-separated string and returns the license
 * service's message digest of it. The extras can be an object's hash code, the key names of a JSON
 * object (its values are left out), a suffix, or integer ids narrowed to Short. The SDK core
 * client supplies the service, fetched on the first digest call.
 */
package com.syvonix.lib.applet.license.digest

import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.finochat.sdkcore.client.IFinoLicenseService
import org.json.JSONObject

object LicenseDigest {

    private val service: IFinoLicenseService by lazy { FinoChatSDKCoreClient.getInstance().finoLicenseService() }

    private fun digest(content: String): String {
        return service.messageDigest(content)
    }

    fun signEvent(event: String, obj: Any?): String {
        val sb = StringBuilder()
        sb.append(event)
        if (null != obj) {
            sb.append(",").append(obj.hashCode())
        }
        return digest(sb.toString())
    }

    fun signEventWithId(event: String, paramsJson: String?, id: Int): String {
        return signEventWithJsonAndIds(event, paramsJson, intArrayOf(id))
    }

    fun signEventWithJsonAndSuffix(event: String, paramsJson: String?, suffix: String?): String {
        val sb = StringBuilder()
        sb.append(event)
        if (paramsJson != null) {
            // JSONObject throws JSONException if paramsJson is not a JSON object; keys are
            // appended in the order keys() yields them.
            val jsonObject = JSONObject(paramsJson)
            val iterable = jsonObject.keys()
            while (iterable.hasNext()) {
                sb.append(",").append(iterable.next())
            }
        }
        if (suffix != null) {
            sb.append(",").append(suffix)
        }
        return digest(sb.toString())
    }

    fun signEventWithJsonAndIds(event: String, paramsJson: String?, ids: IntArray?): String {
        val sb = StringBuilder()
        sb.append(event)
        if (paramsJson != null) {
            val jsonObject = JSONObject(paramsJson)
            val iterable = jsonObject.keys()
            while (iterable.hasNext()) {
                sb.append(",").append(iterable.next())
            }
        }
        if (ids != null) {
            for (id in ids) {
                // toShort keeps only the low 16 bits, so 70000 is written as 4464 and ids that
                // differ by multiples of 65536 give the same string.
                sb.append(",").append(id.toShort())
            }
        }
        return digest(sb.toString())
    }
}
