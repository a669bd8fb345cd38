package com.tortetra.android.common.webview;

import android.content.Context;

/**
 * Opens a web page from a screen (WebViews.openUrlInContext: the plain page until the user agreement is given).
 */
public class WebNavigator {

    public static void open(UrlSource page, Context context) {
        WebViews.openUrlInContext(page, context);
    }
}
