/*
 * Saves PrivacySetting records keyed by appId under /privacysetting, and parses each one back with
 * Gson on top of MemoryCachedStore.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import com.syvonix.lib.applet.rest.model.PrivacySetting

class PrivacySettingStore(context: Context) : MemoryCachedStore<PrivacySetting>(context) {

    override fun getId(entity: PrivacySetting): String = entity.appId

    override fun getDirectory(): String = "/privacysetting"

    override fun deserialize(content: String): PrivacySetting? {
        return gson.fromJson(content, PrivacySetting::class.java)
    }
}
