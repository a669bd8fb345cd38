package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.datastore.FinAppletStore
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.model.WechatLoginInfo

/**
 * An applet as the store's info answer describes it.
 */
class FinStoreApp(
    val appId: String? = null,
    val codeId: String? = null,
    val name: String? = null,
    val logo: String? = null,
    val description: String? = null,
    val thumbnail: String? = null,
    val version: String? = null,
    val versionDescription: String? = null,
    val sequence: Int = 0,
    val inGrayRelease: Boolean = false,
    val groupId: String? = null,
    val groupName: String? = null,
    val frameworkVersion: String? = null,
    val fileMd5: String? = null,
    val url: String? = null,
    val packages: List<Package>? = null,
    val info: Map<String, Any>? = null,
    val wechatLoginInfo: WechatLoginInfo? = null,
    val privacySettingType: Int = 0,
    val developer: String? = null,
    val developerStatus: Int = 0,
    val createdBy: String? = null,
    val createdTime: String? = null,
    val appTag: String? = null,
    val needCrt: Boolean = false,
    val appRuntimeDomain: AppRuntimeDomain? = null
) {

    /** The applet record to keep, with what this device already knows of it (path, usage). */
    fun toFinApplet(store: FinAppletStore, appType: String, apiServer: String, hashcode: String?): FinApplet {
        val local = appId?.let { store.load(it) }
        return FinApplet().also {
            it.id = appId
            it.codeId = codeId
            it.name = name
            it.icon = logo
            it.description = description
            it.thumbnail = thumbnail
            it.version = version
            it.versionDescription = versionDescription
            it.sequence = sequence
            it.inGrayRelease = inGrayRelease
            it.groupId = groupId
            it.groupName = groupName
            it.frameworkVersion = frameworkVersion
            it.fileMd5 = fileMd5
            it.url = url
            it.packages = packages
            it.info = info
            it.wechatLoginInfo = wechatLoginInfo
            it.privacySettingType = privacySettingType
            it.developer = developer
            it.developerStatus = developerStatus
            it.createdBy = createdBy
            it.createdTime = createdTime
            it.appTag = appTag
            it.setNeedCrt(needCrt)
            it.appRuntimeDomain = appRuntimeDomain
            it.appletType = appType
            it.apiUrl = apiServer
            it.hashcode = hashcode
            if (local != null && local.version == version && local.sequence == sequence) {
                it.path = local.path
            }
            it.timeLastUsed = local?.timeLastUsed ?: 0
            it.numberUsed = local?.numberUsed ?: 0
        }
    }
}
