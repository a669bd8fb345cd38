/*
 * Stores a list of entities in one file, one encrypted JSON item per line. upsert and the remove
 * helpers load every line, change the list in memory and rewrite the whole file through saveAll.
 * save only appends one line and does not read the file. Subclasses supply keyOf for identity and
 * deserializeItem for parsing.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import android.util.Log

/**
 * 按行存储，一个实体占一行
 */
abstract class ListFileStore<T>(context: Context) : FileStore<List<T>>(context) {

    abstract fun keyOf(entity: T): String
    abstract fun deserializeItem(content: String): T?

    private val directory = "data"

    open fun clear() {
        delete(directory)
    }

    open fun loadAll(): List<T>? {
        return load(directory)
    }

    fun upsert(entity: T) {
        val existingItems = loadAll().orEmpty().toMutableList()
        // Drops every item with the same key, then appends the new one, so an updated entity moves
        // to the end.
        existingItems.removeAll { keyOf(it) == keyOf(entity) }
        existingItems.add(entity)
        saveAll(existingItems)
    }

    fun removeById(id: String) {
        val existingItems = loadAll().orEmpty().toMutableList()
        existingItems.removeAll { keyOf(it) == id }
        saveAll(existingItems)
    }

    fun removeWhere(predicate: (T) -> Boolean) {
        val existingItems = loadAll().orEmpty().toMutableList()
        existingItems.removeAll(predicate)
        saveAll(existingItems)
    }

    fun removeAll(entity: List<T>) {
        val existingItems = loadAll().orEmpty().toMutableList()
        // Matches by key, not by equality. With an empty list nothing is removed, but the file is
        // still rewritten.
        val ids = entity.map { keyOf(it) }
        existingItems.removeAll { it ->
            keyOf(it) in ids
        }
        saveAll(existingItems)
    }

    override fun getId(entity: List<T>): String = directory

    fun serializeAll(entity: List<T>): String {
        return entity.joinToString("\n") { gson.toJson(it) }
    }

    /**
     * Parses plain text such as serializeAll output; load instead decrypts each line before
     * calling deserializeItem.
     */
    override fun deserialize(content: String): List<T> {
        return content
            .split("\n")
            .filter { it.isNotEmpty() }
            .mapNotNull { deserializeItem(it) }
    }

    @JvmName("saveItem")
    fun save(entity: T) {
        val file = getFile(directory)
        ensureFile(file)
        file.appendText("${encrypt(gson.toJson(entity))}\n")
    }

    @JvmName("serializeItem")
    fun serialize(entity: T): String {
        return gson.toJson(entity)
    }

    override fun load(id: String): List<T>? {
        val file = getFile(id)
        // A missing file gives null but an empty file gives an empty list; callers use orEmpty to
        // treat both alike.
        if (!file.exists()) return null
        val content = file.readLines()
            .filterNot { it.isBlank() }
            .mapNotNull { deserializeItem(decrypt(it)) }
        return content
    }

    open fun saveAll(entity: List<T>) {
        val file = getFile(getId(entity))
        ensureFile(file)
        val content = entity.joinToString("\n") { encrypt(serialize(it)) }
        // The trailing newline makes a later save start on a fresh line. An empty list writes just
        // "\n", which load reads back as an empty list.
        file.writeText("$content\n")
        Log.d("FileStore", "save ${file.absolutePath} $content")
    }

}
