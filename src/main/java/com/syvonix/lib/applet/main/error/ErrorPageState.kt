/*
 * Handles a page-level error for one PageCore. An error whose title equals the page-not-found
 * string still shows the web layout and dispatches the launch route; any other error shows the
 * error view.
 */
package com.syvonix.lib.applet.main.error

import android.view.View
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.net.domain.DomainCheckResult
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AbsFinAppletState
import com.syvonix.lib.applet.model.Error

internal class ErrorPageState(
    activity: FinAppHomeActivity,
    private val pageCore: PageCore,
    private val error: Error
) : AbsFinAppletState(activity) {

    private fun showWebPage() {
        pageCore.htmlWebLayout.visibility = View.VISIBLE
        // The domain check is set to LEGAL and the toast is hidden before the route is dispatched.
        pageCore.htmlWebLayout.updateDomainCheck(DomainCheckResult.LEGAL)
        pageCore.showToast(false, null)
        pageCore.toastView.dismiss()
        pageCore.dispatchLaunchRoute()
    }

    private fun showErrorView() {
        // For example, title Oops and code 3 show as "Oops(3)".
        pageCore.errorView.setTitle("${error.title}(${error.errCode})")
        pageCore.errorView.visibility = View.VISIBLE
    }

    override fun onCreate() {
        super.onCreate()
        if (error.title == activity.getString(R.string.fin_applet_page_not_found))
            showWebPage() else showErrorView()
    }
}
