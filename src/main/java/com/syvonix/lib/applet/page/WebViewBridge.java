/*
 * Connects one PageWebView's script bridge to the native side. Each incoming call is recorded with
 * XLogRecorder under the app id taken from the view's FinAppContext. Asynchronous invoke and
 * publish calls are forwarded to an optional BridgeListener. callback sends results back by
 * running FinChatJSBridge.invokeCallbackHandler in the same view.
 */
package com.syvonix.lib.applet.page;

import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.interfaces.IBridge;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.page.view.webview.PageWebView;

public class WebViewBridge implements IBridge {
    private static final String TAG = "k";

    private PageWebView webView;
    private FinAppContext appContext;
    private BridgeListener listener;

    /**
     * Receives the originating web view with each forwarded call, so one listener can serve
     * several bridges.
     */
    interface BridgeListener {
        void onInvoke(PageWebView webView, String event, String params, String callbackId);
        void onPublish(PageWebView webView, String event, String params, String viewIds);
    }

    public WebViewBridge(PageWebView webView) {
        this.webView = webView;
        // Captured once at construction; every logging call reads the app id from it.
        this.appContext = webView.finAppContext;
    }

    @Override
    public void callback(String callbackId, String result) {
        com.syvonix.xlog.XLogRecorder.recordApi(appContext.getAppId(), "callback", null, result);
        // callbackId and result are spliced in unquoted, so both must already be valid JavaScript
        // expressions, such as a literal id and a JSON value.
        webView.loadJavaScript(String.format("javascript:" +
                "FinChatJSBridge.invokeCallbackHandler(%s,%s)", callbackId, result), null);
    }

    public void setListener(BridgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void invoke(String event, String params, String callbackId) {
        FinAppTrace.d(TAG, "invoke event=" + event + " params=" + params + " callbackId=" + callbackId);
        com.syvonix.xlog.XLogRecorder.recordApi(appContext.getAppId(), "invoke", event, params);
        // The field is read once into a local so the null check and the call see the same listener
        // even if setListener runs in between.
        BridgeListener listener = this.listener;
        if (listener != null) {
            listener.onInvoke(this.webView, event, params, callbackId);
        }
    }

    @Override
    public void publish(String event, String params, String viewIds) {
        FinAppTrace.d(TAG, "publish event=" + event + " params=" + params + " viewIds=" + viewIds);
        com.syvonix.xlog.XLogRecorder.recordApi(appContext.getAppId(), "publish", event, params);
        // These two lifecycle events set flags on the view before the listener is told, so the
        // listener already sees the updated state.
        if ("custom_event_DOMContentLoaded".equals(event)) {
            webView.setDomContentLoaded(true);
        } else if ("custom_event_viewReady".equals(event)) {
            webView.setViewReady(true);
        }
        BridgeListener listener = this.listener;
        if (listener != null) {
            listener.onPublish(this.webView, event, params, viewIds);
        }
    }

    @Override
    public String invoke(String event, String params) {
        FinAppTrace.d(TAG, "invoke event=" + event + " params=" + params);
        com.syvonix.xlog.XLogRecorder.recordApi(appContext.getAppId(), "invoke", event, params);
        return null;
    }

    @Override
    public void webCallback(String callbackId, String result) {

    }

    @Override
    public void webInvoke(String event, String params, String viewIds) {

    }

    @Override
    public void webPublish(String event, String params, String viewIds) {

    }
}
