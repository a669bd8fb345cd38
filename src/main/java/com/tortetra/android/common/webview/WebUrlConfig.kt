package com.tortetra.android.common.webview

import com.tortetra.android.common.AppConfig2

/**
 * Addresses of the wallet's web pages (feedback, more settings, questions) on the app's server.
 */
class WebUrlConfig {
    companion object {
        val feedbackUrl: String
            get() = AppConfig2.BASE_URL + "app-h5/wallet/feedback.html"

        val moreSettingUrl: String
            get() = AppConfig2.BASE_URL + "app-h5/wallet/settings.html"

        val questionUrl: String
            get() = AppConfig2.BASE_URL + "app-h5/wallet/questions.html"
    }
}
