/*
 * Stores applet key/value data as strings in one private SharedPreferences file per applet and
 * user, and reports on that data. Each public method checks that a file name exists and that the
 * key is non-blank, and writes also enforce a per-entry limit and a total limit before putting the
 * value. All methods share a running byte estimate, currentSize. It is measured at construction,
 * measured again after every set, remove or info call, and reset to zero by clear. Callback
 * methods answer through ICallback, while their Sync twins return the JSON string built by
 * SyncApi.
 */
package com.syvonix.lib.applet.api.storage

import android.content.Context

import com.syvonix.lib.applet.api.ApiListener
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.file.orZero

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StorageModuleHandler(
    private val context: Context,
    private val syncApi: SyncApi,
    apiListener: ApiListener
) {

    companion object {

        /**
         * 单个key允许存储的最大数据长度为1M
         */
        private const val MAX_DATA_SIZE = 1024 * 1024

        /**
         * 所有数据存储上限为10M
         */
        private const val CACHE_STORAGE_LIMIT_SIZE = MAX_DATA_SIZE * 10

        /**
         * 10M以KB为单位转换后结果
         */
        private const val CURRENT_LIMIT_SIZE = 10240

    }

    /**
     * Byte estimate of the whole file as measured by calculateStorageSize, not a sum of entry
     * sizes; setStorage compares it with CACHE_STORAGE_LIMIT_SIZE (10,485,760 bytes).
     */
    private var currentSize: Long = 0

    private var cacheFile: File? = null

    /**
     * 存储Key
     */
    private var preferenceName: String? = null

    /**
     * Builds the file name by joining appId and userId with no separator, so "app1" and "u9" give
     * "app1u9", and a null userId adds nothing. String.format with a lone %s returns the joined
     * text as is. A blank appId leaves the name null, which makes every method except the two
     * clear methods fail early.
     */
    init {
        val appletId = apiListener.appConfig.appId
        val userId = apiListener.appContext.getFinAppConfig().userId ?: ""
        if (!appletId.isNullOrBlank()) {
            preferenceName = String.format("%s", appletId + userId)
        }
        currentSize = calculateStorageSize(preferenceName)
    }

    fun setStorage(event: String, param: JSONObject, callback: ICallback) {
        if (preferenceName.isNullOrBlank()) {
            callback.onFail()
            return
        }
        // This check uses the size measured after the previous write, so a write that carries the
        // total past 10 MB is still stored; only the writes after it are refused.
        if (currentSize >= CACHE_STORAGE_LIMIT_SIZE) {
            callback.onFail(JSONObject().put("errMsg", "$event:fail 所有数据存储上限为 10MB"))
            return
        }
        // optString returns an empty string for a missing key, so the blank check also covers an
        // absent "key".
        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }
        // opt returns null only when "data" is absent. An explicit JSON null is JSONObject.NULL
        // and is stored as the text "null", and objects and arrays are stored as their JSON text.
        val data: Any = param.opt("data") ?: run {
            callback.onFail()
            return
        }
        // Counts key and value together in UTF-8 bytes: key "a" with data "héllo" gives "ahéllo",
        // 7 bytes, since é takes two. Anything above 1,048,576 bytes is refused.
        val dataSize = (key + data.toString()).toByteArray(Charsets.UTF_8).size
        FinAppTrace.d("StorageModuleHandler", "setStorage dataSize : $dataSize")
        if (dataSize > MAX_DATA_SIZE) {
            // 返回失败
            callback.onFail(JSONObject().put("errMsg", "$event:fail 单个key允许存储的最大数据长度为 1MB"))
            return
        }

        // Every value is stored as a string. apply writes to disk in the background but updates
        // the in-memory map at once, so the size measured below already includes the new entry.
        val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        preferences.edit().putString(key, data.toString()).apply()

        currentSize = calculateStorageSize(preferenceName)
        FinAppTrace.d("StorageModuleHandler", "setStorage mCurSize : $currentSize")
        callback.onSuccess(null)
    }

    fun getStorage(event: String, param: JSONObject, callback: ICallback) {
        if (preferenceName.isNullOrBlank()) {
            callback.onFail()
            return
        }
        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }
        try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            // contains tells a missing key apart from one stored as an empty string; both would
            // read back as "" through getString.
            if (preferences.contains(key)) {
                // 如果存在，则设置value并回调
                val dataValue = preferences.getString(key, "")
                // dataType is always "String" because setStorage keeps everything as text; callers
                // must parse objects themselves.
                val result = JSONObject()
                    .put("data", dataValue)
                    .put("dataType", "String")
                callback.onSuccess(result)
            } else {
                callback.onFail(JSONObject().put("errMsg", "$event:fail data not found"))
            }
        } catch (e: JSONException) {
            FinAppTrace.e("StorageModuleHandler", "getStorage assemble result exception!")
            callback.onFail()
        }
    }

    fun getStorageInfo(event: String, callback: ICallback) {
        if (preferenceName.isNullOrBlank()) {
            callback.onFail()
            return
        }
        try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            val keys = JSONArray(preferences?.all?.keys)
            val result = JSONObject()
            currentSize = calculateStorageSize(preferenceName)
            // Sizes are reported in KB by integer division, so 5,000 bytes gives 4, against the
            // fixed limit of 10240 KB.
            result.put("keys", keys).put("currentSize", currentSize / 1024).put("limitSize", CURRENT_LIMIT_SIZE)
            callback.onSuccess(result)
        } catch (e: JSONException) {
            FinAppTrace.e("StorageModuleHandler", "getStorageInfo assemble result exception!")
            callback.onFail()
        }
    }

    fun removeStorage(event: String, param: JSONObject, callback: ICallback) {
        if (preferenceName.isNullOrBlank()) {
            callback.onFail()
            return
        }
        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            callback.fail("key is empty")
            return
        }
        try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            // Reads the old value before removing it so it can be returned; a missing key yields
            // "" and still counts as success.
            val dataValue = preferences.getString(key, "")
            preferences.edit().remove(key).apply()
            // Measures the file again so that a later setStorage sees the space freed by this
            // removal.
            currentSize = calculateStorageSize(preferenceName)
            val result = JSONObject()
            result.put("data", dataValue)
            callback.onSuccess(result)
        } catch (e: JSONException) {
            FinAppTrace.e("StorageModuleHandler", "removeStorage assemble result exception!")
            currentSize = calculateStorageSize(preferenceName)
            callback.onFail()
        }
    }

    /**
     * Empties every key in the file and sets the running size to zero instead of measuring it; the
     * callback always gets success.
     */
    fun clearStorage(event: String, callback: ICallback) {
        val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        preferences.edit().clear().apply()
        cacheFile?.delete()
        currentSize = 0
        callback.onSuccess(null)
    }

    /**
     * Follows the same checks in the same order as setStorage, but each failure returns the
     * SyncApi failure string with its reason instead of calling back.
     */
    fun setStorageSync(event: String, param: JSONObject): String? {
        if (preferenceName.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "mPreferenceName is $preferenceName")
        }
        if (currentSize >= CACHE_STORAGE_LIMIT_SIZE) {
            return syncApi.getFailureRes(event, "所有数据存储上限为 10MB")
        }
        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is $key")
        }
        val data: Any? = param.opt("data")
        if (data == null) {
            return syncApi.getFailureRes(event, "data is $data")
        }
        val dataSize = (key + data.toString()).toByteArray(Charsets.UTF_8).size
        FinAppTrace.d("StorageModuleHandler", "setStorage dataSize : $dataSize")
        if (dataSize > MAX_DATA_SIZE) {
            // 返回失败
            return syncApi.getFailureRes(event, "单个key允许存储的最大数据长度为 1MB")
        }

        val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        preferences.edit().putString(key, data.toString()).apply()

        currentSize = calculateStorageSize(preferenceName)
        FinAppTrace.d("StorageModuleHandler", "setStorageSync mCurSize : $currentSize")
        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Same lookup as getStorage; the success response from SyncApi gets data and dataType added
     * before it is serialized.
     */
    fun getStorageSync(event: String, param: JSONObject): String? {
        if (preferenceName.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "mPreferenceName is $preferenceName")
        }
        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is $key")
        }
        return try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            if (preferences.contains(key)) {
                // 如果存在，则设置value并回调
                val dataValue = preferences.getString(key, "")
                val result = syncApi.getSuccessRes(event)
                    .put("data", dataValue)
                    .put("dataType", "String")
                result.toString()
            } else {
                syncApi.getFailureRes(event, "data not found")
            }
        } catch (e: JSONException) {
            FinAppTrace.e("StorageModuleHandler", "getStorage assemble result exception!")
            syncApi.getFailureRes(event, e.localizedMessage)
        }
    }

    /**
     * Mirrors getStorageInfo and returns the success response with keys, currentSize in KB and
     * limitSize as a string; a JSONException becomes a failure string with its message.
     */
    fun getStorageInfoSync(event: String): String {
        if (preferenceName.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "mPreferenceName is $preferenceName")
        }
        return try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            val keys = JSONArray(preferences?.all?.keys)
            currentSize = calculateStorageSize(preferenceName)
            syncApi.getSuccessRes(event).put("keys", keys).put("currentSize", currentSize / 1024).put(
                "limitSize",
                CURRENT_LIMIT_SIZE
            ).toString()
        } catch (e: JSONException) {
            FinAppTrace.e("StorageModuleHandler", "getStorageInfo assemble result exception!")
            syncApi.getFailureRes(event, e.localizedMessage)
        }
    }

    /**
     * Same as removeStorage; the remaining size is measured again and logged on both the success
     * path and the exception path.
     */
    fun removeStorageSync(event: String, param: JSONObject): String? {
        if (preferenceName.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "mPreferenceName is $preferenceName")
        }
        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is $key")
        }

        try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            val dataValue = preferences.getString(key, "")
            preferences.edit().remove(key).apply()
            currentSize = calculateStorageSize(preferenceName)
            FinAppTrace.d("StorageModuleHandler", "removeStorageSync mCurSize : $currentSize")
            return syncApi.getSuccessRes(event).put("data", dataValue).toString()
        } catch (e: JSONException) {
            FinAppTrace.e("StorageModuleHandler", "removeStorage assemble result exception!")
            currentSize = calculateStorageSize(preferenceName)
            FinAppTrace.d("StorageModuleHandler", "removeStorageSync mCurSize : $currentSize")
            return syncApi.getFailureRes(event, e.localizedMessage)
        }
    }

    /**
     * Clears the file and resets the size like clearStorage, and always returns the success
     * string.
     */
    fun clearStorageSync(event: String): String? {
        val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        preferences.edit().clear().apply()
        cacheFile?.delete()
        currentSize = 0
        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Estimates usage as the UTF-8 length of the map's text form, so braces, "=" and ", "
     * separators count too: a file holding only k=v measures as "{k=v}", 5 bytes.
     */
    private fun calculateStorageSize(preferenceName: String?): Long {
        // Always measures this handler's own preferences file
        val preferences = context.getSharedPreferences(this.preferenceName, Context.MODE_PRIVATE)
        val storageSize = preferences.all?.toString()?.toByteArray(Charsets.UTF_8)?.size
        return storageSize.orZero().toLong()
    }
}
