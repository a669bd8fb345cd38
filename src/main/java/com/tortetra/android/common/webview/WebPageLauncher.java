package com.tortetra.android.common.webview;

/**
 * WebNavigator under the name some screens use: WebPageLauncher.open(page, context).
 */
public final class WebPageLauncher extends WebNavigator {
}
