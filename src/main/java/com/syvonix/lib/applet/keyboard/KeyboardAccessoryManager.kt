/*
 * Keeps one KeyboardAccessoryView per input id, each a bottom-anchored child of the shared
 * KeyboardAccessoryLayout, and handles page calls that insert, update or remove them. Those calls
 * carry JSON that Gson turns into KeyboardAccessoryParams, and each handled request reports its
 * outcome to the page through pageCore's callback handler under its API name. Inserted views start
 * hidden. showKeyboardAccessory and hideKeyboardAccessory switch both the shared layout and one
 * view, using the map as the lookup.
 */
package com.syvonix.lib.applet.keyboard

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.file.getScreenOrientation
import com.syvonix.lib.applet.model.KeyboardAccessoryParams
import com.syvonix.lib.applet.page.PageCore
import com.google.gson.Gson

class KeyboardAccessoryManager(
    private val pageCore: PageCore,
    private val keyboardAccessoryLayout: KeyboardAccessoryLayout
) : KeyboardAccessoryBridge {

    /**
     * Keyed by inputId, so an input has at most one accessory: insert replaces an entry, and
     * remove drops it only when the ids also match.
     */
    private val keyboardAccessories by lazy { mutableMapOf<Long, KeyboardAccessoryView>() }

    override fun onDestroy() {
        // Hides the container before emptying it and the map, so no accessory stays on screen
        // afterwards.
        keyboardAccessoryLayout.visibility = View.GONE
        keyboardAccessoryLayout.removeAllViews()
        keyboardAccessories.clear()
    }

    override fun getKeyboardAccessoryHeight(): Int {
        // A hidden container counts as no accessory, whatever its children report.
        if (keyboardAccessoryLayout.visibility != View.VISIBLE) return 0
        if (keyboardAccessories.isEmpty()) return 0
        // Hidden accessories score 0, but the chosen entry's own height is returned. With A
        // visible at 300px and B gone at 500px, A scores higher and 300 is the result.
        val height = keyboardAccessories.maxByOrNull {
            if (it.value.visibility == View.VISIBLE) it.value.height
            else 0
        }?.value?.height
        return height.orZero().toInt()
    }

    fun reportFailure(callbackId: String?, apiName: String, msg: String?) {
        // A null message becomes an empty string in the failure payload.
        pageCore.invokeCallbackHandler(callbackId, apiFailString(apiName, msg.orEmpty()))
    }

    fun reportSuccess(callbackId: String?, apiName: String) {
        pageCore.invokeCallbackHandler(callbackId, apiOkString(apiName))
    }

    private val context: Context by lazy { pageCore.context }

    private val gSon by lazy { Gson() }

    override fun insertKeyboardAccessory(bottomMargin: Int, json: String?, callbackId: String?) {
        FinAppTrace.d("KeyboardAccessory", "insertKeyboardAccessory $bottomMargin, $json, $callbackId")
        // Null or blank JSON fails at once, with the raw value in the message.
        if (json.isNullOrBlank()) {
            reportFailure(
                callbackId,
                "insertKeyboardAccessory",
                "Params is $json"
            )
            return
        }
        // A parse error reports failure and yields null, so the apply block below is skipped and
        // no success follows.
        val keyboardAccessoryParams = try {
            gSon.fromJson(json, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            reportFailure(
                callbackId,
                "insertKeyboardAccessory",
                e.localizedMessage
            )
            null
        }
        keyboardAccessoryParams?.apply {
            // Any accessory already registered for this inputId is removed first, whatever its id,
            // so its view does not stay in the layout when the map entry is replaced.
            var keyboardAccessoryView = findKeyboardAccessory(inputId)

            if (keyboardAccessoryView != null) {
                keyboardAccessoryLayout.removeView(keyboardAccessoryView)
                keyboardAccessories.remove(inputId)
            }
            keyboardAccessoryView = KeyboardAccessoryView(context, this)
            // Added hidden, so it shows only when shown below, or later for its input.
            keyboardAccessoryView.hide()

            // Full width and bottom-aligned; show later sets its bottom margin.
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.BOTTOM
            keyboardAccessoryLayout.addView(
                keyboardAccessoryView,
                lp
            )

            keyboardAccessories[inputId] = keyboardAccessoryView
            // Success is reported before any showing, so it stands even when showKeyboardAccessory
            // declines outside portrait.
            reportSuccess(callbackId, "insertKeyboardAccessory")

            // A zero or negative margin leaves the accessory hidden until showKeyboardAccessory is
            // called for its input.
            if (bottomMargin > 0) {
                showKeyboardAccessory(inputId, bottomMargin)
            }
        }
    }

    /**
     * Matches on both inputId and id, so a request naming an older id cannot remove or update the
     * accessory that replaced it.
     */
    fun findExistingAccessory(keyboardAccessoryParams: KeyboardAccessoryParams): KeyboardAccessoryView? {
        return findKeyboardAccessory(keyboardAccessoryParams.inputId)
            ?.takeIf { it.params.id == keyboardAccessoryParams.id }
    }

    override fun removeKeyboardAccessory(json: String?, callbackId: String?) {
        FinAppTrace.d("KeyboardAccessory", "removeKeyboardAccessory $json, $callbackId")
        if (json.isNullOrBlank()) {
            reportFailure(
                callbackId,
                "removeKeyboardAccessory",
                "Params is $json"
            )
            return
        }
        val keyboardAccessoryParams = try {
            gSon.fromJson(json, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            reportFailure(
                callbackId,
                "removeKeyboardAccessory",
                e.localizedMessage
            )
            null
        }
        keyboardAccessoryParams?.apply {
            val keyboardAccessoryView = findExistingAccessory(this)
            if (keyboardAccessoryView != null) {
                keyboardAccessoryLayout.removeView(keyboardAccessoryView)
                keyboardAccessories.remove(inputId)
                // When the last accessory goes, the container is hidden too.
                if (keyboardAccessories.isEmpty()) {
                    keyboardAccessoryLayout.visibility = View.GONE
                }
                reportSuccess(
                    callbackId,
                    "removeKeyboardAccessory"
                )
            } else {
                reportFailure(
                    callbackId,
                    "removeKeyboardAccessory",
                    "The keyboard-accessory was not found"
                )
            }
        }
    }

    override fun findKeyboardAccessory(inputId: Long): KeyboardAccessoryView? {
        return keyboardAccessories[inputId]
    }

    override fun updateKeyboardAccessory(json: String?, callbackId: String?) {
        FinAppTrace.d("KeyboardAccessory", "updateKeyboardAccessory $json, $callbackId")
        if (json.isNullOrBlank()) {
            reportFailure(
                callbackId,
                "updateKeyboardAccessory",
                "Params is $json"
            )
            return
        }
        val keyboardAccessoryParams = try {
            gSon.fromJson(json, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            reportFailure(
                callbackId,
                "updateKeyboardAccessory",
                e.localizedMessage
            )
            null
        }
        keyboardAccessoryParams?.apply {
            val keyboardAccessoryView = findExistingAccessory(this)
            if (keyboardAccessoryView != null) {
                // The view applies only a changed, non-null style; see updateParams.
                keyboardAccessoryView.updateParams(this)
                reportSuccess(callbackId, "updateKeyboardAccessory")
            } else {
                reportFailure(
                    callbackId,
                    "updateKeyboardAccessory",
                    "The keyboard-accessory was not found"
                )
            }
        }
    }

    /**
     * Returns false, changing nothing, when no accessory is registered for inputId or the screen
     * is not in portrait.
     */
    override fun showKeyboardAccessory(inputId: Long, bottomMargin: Int): Boolean {
        return keyboardAccessories[inputId]?.let { keyboardAccessoryView ->
            // Accessories are shown in portrait orientation only
            if (context.getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT)
                false
            else {
                // The container has to be visible as well, since a visible child inside a gone
                // parent is not drawn.
                keyboardAccessoryLayout.visibility = View.VISIBLE
                keyboardAccessoryView.show(bottomMargin)
                true
            }
        } ?: false
    }

    override fun hideKeyboardAccessory(inputId: Long) {
        // The whole container is hidden, even if another accessory is showing or inputId has no
        // entry.
        keyboardAccessoryLayout.visibility = View.GONE
        keyboardAccessories[inputId]?.hide()
    }

}
