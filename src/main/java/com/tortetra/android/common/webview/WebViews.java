/*
 * Static helpers shared by the web screens. setupWebView configures an X5 WebView's settings, user
 * agent, chrome client, view client and video options. openUrl and openUrlInContext start a web
 * activity with the URL from a UrlSource; the context variant picks the activity by whether the
 * user protocol was agreed. addJsBridge exposes a JsBridge to page scripts, and loadPage and
 * loadVisiblePage start loading a non-null URL.
 */
package com.tortetra.android.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.sdk.agent.d.a.m;
import com.welvilio.sdk.agent.d.a.w;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.settings.UserProtocolPrefs;
import com.tortetra.android.common.utils.AndroidUtils;
import com.tortetra.android.common.utils.AppUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class WebViews {

    /**
     * Either client argument may be null; in that case a CustomWebChromeClient for activity or a
     * plain CustomWebViewClient is created.
     */
    public static void setupWebView(WebView webView, final Activity activity, CustomWebChromeClient customWebChromeClient, WebViewClient webViewClient) {
        webView.getSettings().setJavaScriptEnabled(true);//支持js
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.requestFocus();

        String userAgent = webView.getSettings().getUserAgentString();

        // If a put throws, the stack trace is printed and the partly filled object is still
        // appended to the user agent.
        JSONObject account = new JSONObject();
        try {
            account.put("appName", "yzbapp");
            account.put("appVersion", AppUtils.getVersionName(BaseApp.appContext));
            account.put("platform", "android");
            account.put("platformVersion", AndroidUtils.getOsVersion());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The m.c result for the JSON is wrapped in braces and added after a space, so the default
        // agent stays as the prefix, e.g. "<default> {<m.c result>}".
        userAgent = userAgent + " {" + m.c(account) + "}";

        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.refreshPlugins(true);

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes, an 8 MiB app cache kept under the application's cache
        // directory set just below.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = activity.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        // LOAD_NO_CACHE makes every load go to the network without reading the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // never allow mixed content
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        if (customWebChromeClient != null) {
            webView.setWebChromeClient(customWebChromeClient);
        } else {
            webView.setWebChromeClient(new CustomWebChromeClient(activity));
        }
        if (webViewClient != null) {
            w.m(webView,webViewClient);
        } else {
            webViewClient = new CustomWebViewClient();
            w.m(webView,webViewClient);
        }
        // Video parameters are sent only when an X5 extension object is available; otherwise
        // playback keeps its defaults.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false); // false表示X5全屏
            data.putBoolean("supportLiteWnd", false); // false：关闭小窗
            data.putInt("DefaultVideoScreen", 1); // 1：以页面内开始播放
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

    }


    public static void openUrl(UrlSource urlSource) {
        // Nothing opens for a null or empty URL; url() is called again below for the extra.
        if(TextUtils.isEmpty(urlSource.url())) {
            return;
        }

        Intent intent = new Intent(BaseApp.appContext, BaseWebActivity.class);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, since
        // that context has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", urlSource.url());
        BaseApp.appContext.startActivity(intent);
    }

    /** openUrl as some screens call it, with their context: same as openUrlInContext. */
    public static void openUrl(UrlSource urlSource, Context context) {
        openUrlInContext(urlSource, context);
    }

    public static void openUrlInContext(UrlSource urlSource, Context context) {

        Intent intent;
        // Until the user protocol is agreed, the URL opens in NativeWebActivity instead of
        // BaseWebActivity; no empty check is made here, so whatever url() returns is passed on.
        if (!UserProtocolPrefs.getAgreeUserProtocol()) {
            intent = new Intent(context, NativeWebActivity.class);
        } else {
            intent = new Intent(context, BaseWebActivity.class);

        }

        intent.putExtra("url", urlSource.url());
        context.startActivity(intent);
    }

    public static void addJsBridge(WebView webView, JsBridge jsBridge) {
        // Page scripts reach the bridge through the global name __android_yzbapp.
        webView.addJavascriptInterface(jsBridge, "__android_yzbapp");
    }

    public static void loadPage(WebView webView, String url) {
        // A null URL is ignored without logging; an empty string is still passed to loadUrl.
        if (url != null) {
            Logger2.logErrorWithTag("url", url);
            webView.loadUrl(url);
        }
    }

    public static void loadVisiblePage(WebView webView, String url) {

        if (url != null) {
            Logger2.logErrorWithTag("url", url);
            webView.loadUrl(url);
            // Visibility changes only after the load is started; a null URL leaves the view's
            // visibility as it was.
            webView.setVisibility(View.VISIBLE);
        }
    }

}
