/*
 * Shows a startup failure either as a dialog or on the loading page, depending on retryable, and
 * then reports it. init calls onCreate during construction; onCreate does the display work on the
 * UI thread, and in both branches sends a failure launch event, notifies the host over AIDL and
 * records a start-fail event. The dialog is kept in a field, so it is shown again on resume and is
 * dismissed and cleared on destroy.
 */
package com.syvonix.lib.applet.main.error

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AbsFinAppletState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.common.eventRecorder

//
// 启动失败：弹窗或在加载页提示错误
//
internal class ErrorDialogState(
    activity: FinAppHomeActivity,
    private val error: Error,
    // true:以弹窗提示，false:在加载页显示失败信息
    private val retryable: Boolean
) : AbsFinAppletState(activity) {

    /**
     * These fields are declared above init, so they are initialized before onCreate uses them.
     * title and message record what the current dialog shows.
     */
    private var dialog: AlertDialog? = null
    private var title: String? = null
    private var message: String? = null

    init {
        onCreate()
    }

    private fun reportErrorEvent(desc: String) {
        eventRecorder.onAppletStartFail(
            appletId = finAppInfo.appId ?: "",
            appletVersion = finAppInfo.appVersion ?: "",
            versionType = finAppInfo.sequence,
            preview = finAppInfo.isGrayVersion,
            frameworkVersion = finAppInfo.frameworkVersion ?: "",
            organId = finAppInfo.groupId ?: "",
            apiUrl = finAppInfo.finStoreConfig.apiServer,
            desc = desc,
            createTime = System.currentTimeMillis()
        )
    }

    /**
     * On the first call it builds the dialog. Later, if the title or message differ, it dismisses
     * the old dialog and builds a new one; otherwise it keeps the existing one. In every case it
     * then shows the dialog, whose only button finishes the applet and which cannot be cancelled.
     */
    private fun showErrorDialog(newTitle: String, newMessage: String) {
        dialog = if (null == dialog) {
            // 创建
            title = newTitle
            message = newMessage
            AlertDialog.Builder(activity)
                .setTitle(newTitle)
                .setMessage(newMessage)
                .setPositiveButton(R.string.fin_applet_confirm) { _, _ ->
                    container.finishApplet()
                }.setCancelable(false).create()
        } else if (title != newTitle || message != newMessage) {
            // 重建
            dialog?.dismiss()
            title = newTitle
            message = newMessage
            AlertDialog.Builder(activity)
                .setTitle(newTitle)
                .setMessage(newMessage)
                .setPositiveButton(R.string.fin_applet_confirm) { _, _ ->
                    container.finishApplet()
                }.setCancelable(false).create()
        } else dialog
        dialog?.show()
    }

    private fun sendAppFailure(errorCode: Int, message: String) {
        eventQueueManager.onLaunchEvent("failure")
        activity.invokeAidlServerApi("onAppFailure") {
            onAppFailure(finAppInfo.appId, errorCode, message)
        }
        reportErrorEvent(message)
    }

    override fun onCreate() {
        super.onCreate()
        val errorTitle = error.title
        val errorMessage = error.message
        activity.runOnUiThread {
            if (retryable) {
                // 弹窗提示
                showErrorDialog(errorTitle, errorMessage)
            } else {
                loadingPage.loadingLayout.visibility = View.GONE
                capsuleView.updateButtons(false, isShowClose = true)
                // If the title and message are equal, only the code is shown: title X, message X
                // and code 5 give "(5)". Otherwise the message comes first, as in "X(5)".
                if (errorTitle != errorMessage)
                    loadingPage.onLoadingFailure(errorTitle, "$errorMessage(${error.errCode})")
                else {
                    loadingPage.onLoadingFailure(errorTitle, "(${error.errCode})")
                }
                loadingPage.failureLayout.visibility = View.VISIBLE
            }
            sendAppFailure(error.errCode, errorMessage)
        }
    }

    override fun onContainerResume() {
        super.onContainerResume()
        dialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
    }
}
