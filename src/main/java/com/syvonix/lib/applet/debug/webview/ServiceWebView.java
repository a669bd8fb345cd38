/*
 * A FinWebView that changes nothing except reporting "ServiceWebView" as its tag.
 */
package com.syvonix.lib.applet.debug.webview;

import android.content.Context;

import com.syvonix.lib.applet.page.view.webview.FinWebView;

public class ServiceWebView extends FinWebView {
    public ServiceWebView(Context context) {
        super(context);
    }

    @Override
    public String tag() {
        return "ServiceWebView";
    }
}
