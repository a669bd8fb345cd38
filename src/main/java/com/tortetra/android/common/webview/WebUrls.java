package com.tortetra.android.common.webview;

import com.tortetra.android.common.AppConfig2;

/**
 * Addresses of the agreement pages the wallet opening screen links to.
 */
public final class WebUrls {

    public static final class Pages {

        public static String walletAgreement() {
            return AppConfig2.BASE_URL + "app-h5/wallet/agreement.html";
        }

        public static String paymentAgreement() {
            return AppConfig2.BASE_URL + "app-h5/wallet/payment-agreement.html";
        }

        public static String privacyPolicy() {
            return AppUrls.Companion.getPrivacyUrl();
        }
    }
}
