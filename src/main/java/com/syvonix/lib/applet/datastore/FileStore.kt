/*
 * Persists one entity per file under the app's files directory, at the path root, then the
 * subclass's directory, then the id; gson turns entities into text, and the SDK license service
 * encrypts each file's content. Subclasses supply the directory, the id of an entity and how to
 * parse it; save serializes, encrypts and writes, and load reads, decrypts and deserializes.
 * clearAll and loadEach walk the directory and call delete and load, so subclass overrides of
 * those also run. The public methods are synchronized on the store instance.
 */
package com.syvonix.lib.applet.datastore

import android.content.Context
import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.utils.StorageUtil
import java.io.File

abstract class FileStore<T>(private val context: Context) {

    protected val gson = gSon

    /**
     * The root is lazy, so StorageUtil is asked for the root name only on first use.
     */
    protected val root: String by lazy {
        "/${StorageUtil.getRootDirName()}/store"
    }

    abstract fun getDirectory(): String

    private fun buildPath(id: String): String {
        return "${getDirectory()}/$id"
    }

    abstract fun getId(entity: T): String

    abstract fun deserialize(content: String): T?

    open fun serialize(entity: T): String {
        return gson.toJson(entity)
    }

    @Synchronized
    open fun save(entity: T) {
        getFile(getId(entity)).also {
            ensureFile(it)
            // writeText replaces the whole file, so saving an entity overwrites any earlier one
            // with the same id.
            it.writeText(encrypt(serialize(entity)))
        }
    }

    @Synchronized
    open fun delete(id: String) {
        val file = getFile(id)
        if (file.exists()) {
            file.delete()
        }
    }

    @Synchronized
    open fun clearAll() {
        val file = File(context.filesDir, root + getDirectory())
        if (!file.isDirectory) {
            return
        }
        file.listFiles()?.forEach {
            // File names are ids, so each entry is removed through delete and therefore through
            // any overriding delete.
            delete(it.name)
        }
    }

    @Synchronized
    open fun load(id: String): T? {
        // An empty id returns null without touching the disk.
        if (id.isEmpty()) {
            return null
        }
        val file = getFile(id)
        if (!file.exists()) {
            return null
        }
        return deserialize(decrypt(file.readText()))
    }

    @Synchronized
    open fun loadEach(): List<T>? {
        val file = File(context.filesDir, root + getDirectory())
        if (!file.isDirectory) {
            // A missing directory gives null, while an existing empty one gives an empty list.
            return null
        }
        val files = file.listFiles() ?: return null
        val list = mutableListOf<T>()
        files.forEach { f ->
            load(f.name)?.let {
                list.add(it)
            }
        }
        return list
    }

    protected fun getFile(id: String): File {
        return File(context.filesDir, "$root/" + buildPath(id))
    }

    protected fun ensureFile(file: File) {
        if (file.parentFile?.exists() != true) {
            file.parentFile?.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
    }

    // Stored content is encrypted through the SDK's license service
    @Synchronized
    protected fun encrypt(content: String): String {
        return FinoChatSDKCoreClient.getInstance().finoLicenseService().encodeSMContent(
            content,
            content.length
        )
    }

    @Synchronized
    protected fun decrypt(content: String): String {
        return FinoChatSDKCoreClient.getInstance().finoLicenseService().decodeSMContent(
            content,
            content.length
        )
    }
}
