package com.syvonix.lib.applet.client

/**
 * One applet store: its server, the SDK key and secret the host holds for it, and how requests to
 * it are signed (MD5 or SM).
 */
data class FinStoreConfig(
    var sdkKey: String = "",
    var sdkSecret: String = "",
    var apiServer: String = "",
    var apmServer: String = "",
    var fingerprint: String = "",
    var cryptType: String = "MD5",
    var encryptServerData: Boolean = false,
    var storeName: String = LOCAL_FIN_STORE_NAME
) {
    companion object {
        const val LOCAL_FIN_STORE_NAME = "local"
        val LOCAL_FIN_STORE_NAME_MD5: String by lazy {
            java.security.MessageDigest.getInstance("MD5").digest(LOCAL_FIN_STORE_NAME.toByteArray())
                .joinToString("") { "%02x".format(it) }
        }
    }
}
