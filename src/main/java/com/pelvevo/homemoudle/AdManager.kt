/*
 * Fetches ad settings over HTTP, stores the raw response in private SharedPreferences, and reads
 * image URLs back out of it. init must run first, because the other methods that touch storage use
 * the preferences it sets. fetchAndStoreAdImage sends a GET request in the background and saves
 * the whole successful body. The get*ImageUrl methods parse that saved JSON and pick one field
 * from its data object. A separate flag records whether the ad has been shown.
 */
package com.pelvevo.homemoudle

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.welvilio.sdk.agent.d.a.p
import com.welvilio.sdk.agent.d.a.x
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object AdManager {

    private val client: OkHttpClient by lazy {
        p.h()
    }

    /**
     * Set only by init, so any read or write before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = if (context is Context) {
            x.f(context, "AdPrefs", Context.MODE_PRIVATE)
        } else {
            context.getSharedPreferences("AdPrefs", Context.MODE_PRIVATE)
        }
    }

    private fun buildRequest(url: String): Request {
        return Request.Builder().url(url).get().build()
    }

    /**
     * Runs asynchronously. The callback fires only for a 2xx response, on an OkHttp worker thread,
     * and gets the body text or null if there is no body. Network errors and other status codes
     * are only logged.
     */
    private fun enqueueRequest(request: Request, callback: (String?) -> Unit) {
        val c = client
        p.k(c, request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logError("Failed to fetch ad image: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val responseData = response.body?.string()
                    callback(responseData)
                } else {
                    logError("Failed to fetch ad image. Response: ${response.message}")
                }
            }
        })
    }

    /**
     * Parses the saved response on every call. For example, saved {"data":{"idxAdImg":"a.png"}}
     * gives "a.png" for idxAdImg. A missing key gives an empty string, and a missing data object
     * gives null. When nothing has been saved yet, the stored default does not parse, so the
     * result is null.
     */
    private fun readDataField(key: String): String? {
        val responseData = getSavedImageUrl()
        return try {
            responseData?.let { json ->
                JSONObject(json).optJSONObject("data")?.optString(key)
            }
        } catch (e: JSONException) {
            logError("JSON解析错误: ${e.message}")
            null
        }
    }

    private fun getSavedImageUrl(): String? {
        return preferences.getString("pref_ad_image_url", "")
    }

    private fun logDebug(message: String) {
        Log.d("AdManager", message)
    }

    private fun logError(message: String) {
        Log.e("AdManager", message)
    }

    private fun saveImageUrl(url: String) {
        putPreference("pref_ad_image_url", url)
        logDebug("Ad image URL saved: $url")
    }

    /**
     * Only String and Boolean values are written; any other type still calls apply with nothing
     * changed. apply writes to disk in the background.
     */
    private fun <T> putPreference(key: String, value: T) {
        val editor = preferences.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
        }
        editor.apply()
    }

    fun setAdShown(isShown: Boolean) {
        putPreference("pref_ad_is_show", isShown)
    }

    fun fetchAndStoreAdImage() {
        val request = buildRequest(System.getProperty("app.ad.url", "https://app-main.ad-portal.example/api/getAdImg"))
        enqueueRequest(request) { responseData ->
            responseData?.let {
                saveImageUrl(it)
            }
        }
    }

    fun getRbImageUrl(): String? = readDataField("idxRBImg")
    fun getIdxAdImageUrl(): String? = readDataField("idxAdImg")
    fun getWaitAdImageUrl(): String? = readDataField("waitAdImg")

    fun isAdShown(): Boolean {
        return preferences.getBoolean("pref_ad_is_show", true)
    }

    /**
     * True once any non-empty body has been saved, even if that body is not valid JSON.
     */
    fun hasImageUrl(): Boolean {
        val savedImageUrl = getSavedImageUrl()
        return !savedImageUrl.isNullOrEmpty()
    }
}
