package com.tortetra.android.common.webview

class AppUrls {
    companion object {
        /**
         * Getters return the same fixed address on every read.
         */
        val privacyUrl: String
            get() = "https://www.app-portal.example/app-h5/privacy.html"

        val agreementUrl: String
            get() = "https://www.app-portal.example/app-h5/agreement.html"
    }
}
