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

        /** The same two pages, as Java callers name them: AppUrls.links.userAgreementUrl(). */
        @JvmField
        val links = Links()
    }

    class Links {
        fun userAgreementUrl() = agreementUrl

        fun privacyPolicyUrl() = privacyUrl
    }

    /** The same two pages, as AppUrls.WebUrlConfig.getUserAgreementUrl() / getPrivacyUrl(). */
    object WebUrlConfig {
        @JvmStatic
        val userAgreementUrl: String
            get() = agreementUrl

        @JvmStatic
        val privacyUrl: String
            get() = AppUrls.privacyUrl
    }
}
