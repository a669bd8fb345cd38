/*
 * Persists FinApplet entities under the /applet directory, one file named by each entity's id,
 * with MemoryCachedStore's memory cache turned on or off by cacheEnabled.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinApplet

class FinAppletStore(context: Context,
                     cacheEnabled: Boolean)
    : MemoryCachedStore<FinApplet>(context, cacheEnabled) {
    override fun getDirectory() = "/applet"

    override fun getId(entity: FinApplet): String {
        return entity.id
    }

    override fun deserialize(content: String): FinApplet? {
        return gson.fromJson(content, FinApplet::class.java)
    }
}
