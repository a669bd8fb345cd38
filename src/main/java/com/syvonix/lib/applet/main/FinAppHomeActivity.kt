package com.syvonix.lib.applet.main

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleRegistry
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.ipc.AppletServiceInterface
import com.syvonix.lib.applet.page.PageContainer

/**
 * The screen of one applet. It is started with the applet's info and the host's settings as JSON
 * extras ("finAppInfo", "finAppConfig"); its state machine loads the applet and shows its pages.
 */
class FinAppHomeActivity : AppCompatActivity(), FinAppContextProvider {

    @JvmField
    val finAppletContainer: FinAppletContainer = FinAppletContainer(this)

    private val finAppContext by lazy { FinAppContext(this) }

    override fun getAppContext(): FinAppContext = finAppContext

    val lifecycleRegistry: LifecycleRegistry
        get() = lifecycle as LifecycleRegistry

    val mFinAppInfo: FinAppInfo
        get() = finAppletContainer.finAppInfo

    val currentPage: PageContainer?
        get() = finAppletContainer.currentPage

    /** Brings the applet's task back in front after the host's screens (share, menu) were shown. */
    fun moveTaskToFront() = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).moveTaskToFront(taskId, 0)

    private var waitingDialog: AlertDialog? = null

    /** A waiting message that the user can't dismiss; [dismissStickyWaitingDialog] closes it. */
    fun showStickyWaitingDialog(@StringRes message: Int) {
        dismissStickyWaitingDialog()
        waitingDialog = AlertDialog.Builder(this).setMessage(message).setCancelable(false).show()
    }

    fun dismissStickyWaitingDialog() {
        waitingDialog?.dismiss()
        waitingDialog = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        finAppletContainer.appletEventBus.finAppletStateManager.enterInitState()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        finAppletContainer.appletEventBus.onNewIntent(intent)
    }

    @Deprecated("the page's APIs take their results from here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        finAppletContainer.appletEventBus.onActivityResult(requestCode, resultCode, data, null)
    }

    @Deprecated("a page goes back before the screen closes")
    override fun onBackPressed() {
        if (finAppletContainer.pageManager.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    /** Runs a call on the host's side of the applet; here the host runs in the same process. */
    fun invokeAidlServerApi(name: String, block: AppletServiceInterface.() -> Unit) {
        FinAppTrace.d("FinAppHomeActivity", "host api $name")
        FinAppClient.appletService.block()
    }

    /** Sends an event to the applet's service. */
    fun subscribeHandler(event: String?, params: String?, webViewId: Int, callback: ValueCallback<String>?) {
        finAppletContainer.appletEventBus.invokeServiceCallback(event, params, webViewId, callback)
    }

    fun notifyServiceSubscribeHandler(event: String?, params: String?, webViewId: Int) {
        finAppletContainer.appletEventBus.notifyServiceSubscribeHandler(event, params, webViewId)
    }

    /** In the float mode of the config the screen takes the configured window size. */
    fun configFloatWindow(root: View) {
        val floatConfig = finAppletContainer.finAppConfig.uiConfig?.floatWindowConfig ?: return
        if (floatConfig.floatMode) {
            window.setLayout(floatConfig.width, floatConfig.height)
        }
    }

    /** The location APIs that use the location now, each by its key. */
    private val locationUsers = mutableSetOf<Int>()

    fun notifyUsingLocation(key: Int) {
        locationUsers.add(key)
    }

    fun cancelUsing(key: Int) {
        locationUsers.remove(key)
    }

    fun closeApplet() {
        finAppletContainer.closeContainer()
    }
}
