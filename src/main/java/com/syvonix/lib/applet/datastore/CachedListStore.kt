/*
 * Keeps one list in memory in front of ListFileStore: saveAll sets it, load fills it on the first
 * read, and delete drops it; with cacheEnabled false every call goes straight to the file store.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context

abstract class CachedListStore<T>(context: Context,
                                  private val cacheEnabled: Boolean = true)
    : ListFileStore<T>(context) {

    private var cachedList: List<T>? = null

    override fun saveAll(entity: List<T>) {
        if (cacheEnabled) {
            cachedList = entity
        }
        super.saveAll(entity)
    }

    override fun delete(id: String) {
        // Dropping the list makes the next load read it again from the file store.
        cachedList = null
        super.delete(id)
    }

    override fun load(id: String): List<T>? {
        if (cacheEnabled) {
            if (cachedList == null) {
                // A null result leaves the cache empty, so the next load tries the file again.
                cachedList = super.load(id)
            }
            return cachedList
        } else {
            return super.load(id)
        }
    }

}
