package com.syvonix.lib.applet.rest.model

import com.google.gson.JsonObject
import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.modules.common.gSon

/**
 * A store answer sent encrypted: the licence service decodes encryptInfo into {"uuid", "data"}.
 */
class EncryptInfo<T>(val encryptInfo: String? = null) {

    class Decrypted<T>(val uuid: String?, val data: T?)

    fun <R> decryptInfo(sdkSecret: String, type: Class<R>): Decrypted<R> {
        val text = encryptInfo.orEmpty()
        val plain = FinoChatSDKCoreClient.getInstance().finoLicenseService().decodeAESContent(text, text.length)
        val json = try {
            gSon.fromJson(plain, JsonObject::class.java)
        } catch (e: Exception) {
            null
        } ?: return Decrypted(null, null)
        val uuid = json.get("uuid")?.takeIf { it.isJsonPrimitive }?.asString
        return Decrypted(uuid, json.get("data")?.let { gSon.fromJson(it, type) })
    }
}
