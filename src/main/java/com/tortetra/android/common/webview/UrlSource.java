/*
 * Supplies a URL string for WebViews to open in a web screen.
 */
package com.tortetra.android.common.webview;

public interface UrlSource {
    String url();
}
