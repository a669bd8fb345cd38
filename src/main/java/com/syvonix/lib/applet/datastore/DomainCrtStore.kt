/*
 * Stores lists of DomainCrt through CachedListStore in one directory per organId, keying each
 * entity by its domain and parsing items with gson.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import com.syvonix.lib.applet.db.entity.DomainCrt

class DomainCrtStore(context: Context,
                     private val organId: String)
    : CachedListStore<DomainCrt>(context) {

    override fun keyOf(entity: DomainCrt): String {
        return entity.domain
    }

    override fun getDirectory(): String {
        return "/domaincrt/$organId"
    }

    override fun deserializeItem(content: String): DomainCrt? {
        return gson.fromJson(content, DomainCrt::class.java)
    }
}
