/*
 * Keeps RenderingCache entries under /renderingcache, keyed by their id, on top of FileStore, and
 * parses the stored text back with Gson.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import com.syvonix.lib.applet.db.entity.RenderingCache

class RenderingCacheStore(context: Context) : FileStore<RenderingCache>(context) {

    override fun getId(entity: RenderingCache): String {
        return entity.id
    }

    override fun deserialize(content: String): RenderingCache? {
        return gson.fromJson(content, RenderingCache::class.java)
    }

    override fun getDirectory(): String {
        return "/renderingcache"
    }
}
