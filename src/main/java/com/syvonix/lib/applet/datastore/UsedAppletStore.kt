/*
 * Records applet use per user in a list store under /usedapplet. recordUsage copies the applet's
 * id, last-used time and use count, then upserts them.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.db.entity.UsedApplet

class UsedAppletStore(context: Context, cacheEnabled: Boolean) :
    CachedListStore<UsedApplet>(context, cacheEnabled) {

    override fun keyOf(entity: UsedApplet): String {
        // A null userId adds nothing, so applet "a1" with user "u" keys as "a1u" and without a
        // user as "a1".
        return entity.id + (entity.userId ?: "")
    }

    fun recordUsage(applet: FinApplet, userId: String) {
        upsert(UsedApplet(applet.id, applet.timeLastUsed, applet.numberUsed, userId))
    }

    override fun deserializeItem(content: String): UsedApplet? {
        return gson.fromJson(content, UsedApplet::class.java)
    }

    override fun getDirectory(): String = "/usedapplet"
}
