/*
 * Builds request signatures: the parameters are joined with &, the SDK secret is appended unless a
 * &secret= pair is already present, and the text is digested and upper-cased.
 */
@file:JvmName("RequestSigner")

package com.syvonix.lib.applet.ssl

import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.utils.CacheKeyUtil
import java.util.Locale

fun sign(sdkSecret: String, encryptionType: String, vararg params: String): String {
    var content = params.joinToString("&")
    // For params a=1 and b=2 with secret k, the signed text is a=1&b=2&secret=k.
    if (!content.contains("&secret=")) {
        content += "&secret=$sdkSecret"
    }
    return when (encryptionType) {
        "SM" -> FinoChatSDKCoreClient.getInstance().finoLicenseService().messageDigest(content)

        else -> CacheKeyUtil.digest(content)
    }.uppercase(Locale.getDefault())
}

fun signWithStoreConfig(finAppStoreConfigJson: String, vararg params: String): String {
    val config = gSon.fromJson(finAppStoreConfigJson, FinStoreConfig::class.java)
    return sign(config.sdkSecret, config.cryptType, *params)
}
