/*
 * Exposes the storage calls to applets and forwards each one unchanged to a single
 * StorageModuleHandler. The calls come in pairs: the callback form reports through ICallback,
 * while the Sync form returns the handler's JSON response string directly. The handler is built
 * lazily, so its setup (choosing the preferences file and measuring it) happens on the first
 * storage call. Every later call shares that handler's cached size.
 */
package com.syvonix.lib.applet.api.storage

import android.content.Context

import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.interfaces.ICallback

import org.json.JSONObject

/**
 * StorageAPIs
 */

internal class StorageApi(context: Context, private val apiListener: ApiListener) :
    SyncApi(context) {

    companion object {

        const val API_SET_STORAGE = "setStorage"
        const val API_SET_STORAGE_SYNC = "setStorageSync"
        const val API_GET_STORAGE = "getStorage"
        const val API_GET_STORAGE_SYNC = "getStorageSync"
        const val API_GET_STORAGE_INFO = "getStorageInfo"
        const val API_GET_STORAGE_INFO_SYNC = "getStorageInfoSync"
        const val API_REMOVE_STORAGE = "removeStorage"
        const val API_REMOVE_STORAGE_SYNC = "removeStorageSync"
        const val API_CLEAR_STORAGE = "clearStorage"
        const val API_CLEAR_STORAGE_SYNC = "clearStorageSync"
    }

    /**
     * The handler receives this SyncApi so that the sync paths can build their success and failure
     * responses. Lazy creation defers reading the app config until a storage call arrives.
     */
    private val storageModuleHandler: StorageModuleHandler by lazy {
        StorageModuleHandler(context, this, apiListener)
    }

    /**
     * Lists all ten names, async and sync; each name is served by only one of the two invoke
     * overloads below.
     */
    override fun apis(): Array<String> = arrayOf(
        API_SET_STORAGE,
        API_SET_STORAGE_SYNC,
        API_GET_STORAGE,
        API_GET_STORAGE_SYNC,
        API_GET_STORAGE_INFO,
        API_GET_STORAGE_INFO_SYNC,
        API_REMOVE_STORAGE,
        API_REMOVE_STORAGE_SYNC,
        API_CLEAR_STORAGE,
        API_CLEAR_STORAGE_SYNC
    )

    /**
     * Handles only the five callback names; a sync name arriving here matches no branch, so
     * nothing runs and the callback is never called.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            API_SET_STORAGE -> {
                setStorage(event, param, callback)
            }
            API_GET_STORAGE -> {
                getStorage(event, param, callback)
            }
            API_GET_STORAGE_INFO -> {
                getStorageInfo(event, callback)
            }
            API_REMOVE_STORAGE -> {
                removeStorage(event, param, callback)
            }
            API_CLEAR_STORAGE -> {
                clearStorage(event, callback)
            }

        }
    }

    /**
     * Handles only the five sync names and returns null for anything else, including the async
     * names.
     */
    override fun invoke(event: String, param: JSONObject): String? {
        return when (event) {
            API_SET_STORAGE_SYNC -> {
                setStorageSync(event, param)
            }
            API_GET_STORAGE_SYNC -> {
                getStorageSync(event, param)
            }
            API_GET_STORAGE_INFO_SYNC -> {
                getStorageInfoSync(event)
            }
            API_REMOVE_STORAGE_SYNC -> {
                removeStorageSync(event, param)
            }
            API_CLEAR_STORAGE_SYNC -> {
                clearStorageSync(event)
            }
            else -> null
        }
    }

    /**
     * Each private wrapper below passes its arguments straight through; the event name is
     * forwarded so the handler can prefix error messages with it.
     */
    private fun setStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.setStorage(event, param, callback)
    }

    private fun getStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.getStorage(event, param, callback)
    }

    private fun getStorageInfo(event: String, callback: ICallback) {
        storageModuleHandler.getStorageInfo(event, callback)
    }

    private fun removeStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.removeStorage(event, param, callback)

    }

    private fun clearStorage(event: String, callback: ICallback) {
        storageModuleHandler.clearStorage(event, callback)
    }

    private fun setStorageSync(event: String, param: JSONObject): String? {
        return storageModuleHandler.setStorageSync(event, param)
    }

    private fun getStorageSync(event: String, param: JSONObject): String? {
        return storageModuleHandler.getStorageSync(event, param)
    }

    private fun getStorageInfoSync(event: String): String {
        return storageModuleHandler.getStorageInfoSync(event)
    }

    private fun removeStorageSync(event: String, param: JSONObject): String? {
        return storageModuleHandler.removeStorageSync(event, param)
    }

    private fun clearStorageSync(event: String): String? {
        return storageModuleHandler.clearStorageSync(event)
    }
}
