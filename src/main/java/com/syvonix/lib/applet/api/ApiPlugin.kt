package com.syvonix.lib.applet.api

import android.content.Context
import android.content.Intent
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONObject

/**
 * An API of the SDK that answers through a [PluginCallback], which wraps the dispatch's callback
 * (so a screen it starts for a result comes back to this API); it answers no sync call unless it
 * says so.
 */
abstract class ApiPlugin(context: Context) : SyncApi(context) {

    override fun invoke(event: String, param: JSONObject): String? = null

    abstract fun invoke(event: String?, param: JSONObject?, callback: PluginCallback)

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        val pluginCallback: PluginCallback = callback as? PluginCallback ?: PluginCallback(callback)
        invoke(event as String?, param as JSONObject?, pluginCallback)
    }

    /** The dispatch's callback; [unwrap] gives it back. */
    open class PluginCallback(private val callback: ICallback) : ICallback by callback {
        fun unwrap(): ICallback = callback

        // the interface's default members are not delegated by "by"
        override fun onCancel(result: JSONObject?) = callback.onCancel(result)

        override fun startActivity(intent: Intent?) = callback.startActivity(intent)

        override fun startActivityForResult(intent: Intent?, requestCode: Int) = callback.startActivityForResult(intent, requestCode)
    }
}
