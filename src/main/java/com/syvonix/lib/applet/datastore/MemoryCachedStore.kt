/*
 * Puts an in-memory map of entities by id in front of FileStore: saves and successful loads fill
 * it, delete and clearAll empty it, and with cacheEnabled false load and save skip it.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import java.util.Collections

abstract class MemoryCachedStore<T>(context: Context,
                                    private val cacheEnabled: Boolean = true)
    : FileStore<T>(context) {

    private val memoryCache: MutableMap<String, T> =
            Collections.synchronizedMap(HashMap<String, T>())

    @Synchronized
    override fun clearAll() {
        memoryCache.clear()
        super.clearAll()
    }

    @Synchronized
    override fun save(entity: T) {
        if (cacheEnabled) {
            // The map is updated before the file is written, so loads made after this call return
            // the new entity even before the file is written.
            memoryCache[getId(entity)] = entity
        }
        super.save(entity)
    }

    @Synchronized
    open override fun delete(id: String) {
        memoryCache.remove(id)
        super.delete(id)
    }

    @Synchronized
    override fun load(id: String): T? {
        if (!cacheEnabled) {
            return super.load(id)
        }
        var cached = memoryCache[id]
        if (cached == null) {
            // Only non-null results are cached, so a missing id goes to disk on every call.
            cached = super.load(id)
            if (cached == null) {
                return null
            }
            memoryCache[id] = cached
        }
        return cached
    }

    @Synchronized
    fun getOrLoad(id: String, fromStore: Boolean): T? {
        // fromStore true bypasses the map, reads the file again and stores the result in the map,
        // even when cacheEnabled is false.
        if (fromStore) {
            return super.load(id)?.also {
                memoryCache[id] = it
            }
        } else {
            return load(id)
        }
    }

}
