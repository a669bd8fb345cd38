package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.ssl.sign
import java.util.UUID

/**
 * A signed request body to the applet store: the timestamp and uuid, signed with the store's SDK
 * secret as the store checks them.
 */
open class BaseReq {
    var timestamp: Long = System.currentTimeMillis() / 1000
    var uuid: String = UUID.randomUUID().toString()
    var sign: String = ""

    fun generateSign(sdkSecret: String, cryptType: String) {
        sign = sign(sdkSecret, cryptType, "timestamp=$timestamp", "uuid=$uuid")
    }
}

class AppletInfoVersionReq(val appId: String, val version: Int, val userId: String?) : BaseReq()

class Exp(val deviceId: String? = null)

class GrayAppletVersionConfig(val key: String, val value: Any?)

class GrayAppletVersionReq(val appId: String, val grayVersionConfigs: List<GrayAppletVersionConfig>, val exp: Exp) : BaseReq() {
    /** Signs the applet id along with the timestamp and uuid. */
    fun generateSignV2(sdkSecret: String, cryptType: String) {
        sign = sign(sdkSecret, cryptType, "appId=$appId", "timestamp=$timestamp", "uuid=$uuid")
    }
}

class GrayAppletVersionBatchReq(val appIds: List<String>) : BaseReq()

class GrayAppletVersionBatchResp(val appList: List<FinStoreApp>?)

class AppletInfoReqExt(val key: String, val value: String?)

class AppletInfoReq(
    val apiServer: String,
    val codeId: String,
    val appIds: List<String>,
    val ext: List<AppletInfoReqExt>,
    val appType: String
) : BaseReq()

/** The applets the user of ext may manage, asked by the running applet appId. */
class GetUserManageAppletListReq(val appId: String, val ext: List<AppletInfoReqExt>) : BaseReq()

/** The versions of the applet appId, for the user of ext. */
class GetAppletVersionListReq(val appId: String, val ext: List<AppletInfoReqExt>) : BaseReq()

class ValidateDomainCrtValue(val key: String, val expired: Boolean)

class DomainCrtReq(val organId: String, val domains: Map<String, ValidateDomainCrtValue>?) : BaseReq()

class DomainCrtListResp(val domains: List<Item>?) {
    class Item(val domain: String?, val crt: String?, val expired: Boolean?)
}

class FrameworkInfo(
    val version: String = "",
    val sequence: Int = 0,
    val downUrl: String = "",
    val downMd5: String = ""
)

class PrivacySetting(val appId: String = "", val settingType: Int = 0)

class PrivacyDoc(val appId: String = "", val content: String? = null)

class LicenseConfigCipherText(val cipherText: String? = null)

class AppRuntimeDomain(
    val service: Service? = null,
    val business: Domains? = null,
    val whitelist: Domains? = null,
    val blacklist: Domains? = null
) {
    class Domains(val domains: List<String>?)
    class Service(
        val download: List<String>?,
        val request: List<String>?,
        val socket: List<String>?,
        val upload: List<String>?
    )
}
