/*
 * Bridges the web view's chrome events to the hosting screen. Title, progress and full-screen
 * video views go to a ChromeListener, and the title falls back to the Activity when no listener is
 * set. A page's file request is stored as a pending callback and handed to FileChooserCallback.
 * The screen must later call onFileChosen to answer it, and a new request first cancels any
 * request still pending.
 */
package com.tortetra.android.common.webview;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of the app's web pages: passes title, progress and full-screen video to the
 * screen (ChromeListener) and the page's file inputs to FileChooserCallback; the screen answers
 * the file input with onFileChosen.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private ChromeListener chromeListener;
    private FileChooserCallback fileChooserCallback;
    /**
     * Pending file-input callbacks. The chooser methods clear both, then set one, so at most one
     * is non-null once a request is open.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Kept from onShowCustomView so that onHideCustomView can tell the web view the custom view is
     * gone, and then dropped.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public CustomWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public CustomWebChromeClient setChromeListener(ChromeListener chromeListener) {
        this.chromeListener = chromeListener;
        return this;
    }

    public CustomWebChromeClient setFileChooserCallback(FileChooserCallback fileChooserCallback) {
        this.fileChooserCallback = fileChooserCallback;
        return this;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (chromeListener != null) {
            chromeListener.setTitle(title);
        } else if (activity != null) {
            activity.setTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (chromeListener != null) chromeListener.onProgressChanged(newProgress);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        customViewCallback = callback;
        if (chromeListener != null) chromeListener.onShowCustomView(view);
    }

    @Override
    public void onHideCustomView() {
        // The listener removes the view before the web view's callback is told it is hidden.
        if (chromeListener != null) chromeListener.onHideCustomView();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Cancels any earlier unanswered request with null first; otherwise its callback would be
        // overwritten and the page would never get a reply.
        onFileChosen(null);
        uploadMessage = uploadMsg;
        chooseFile(acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        onFileChosen(null);
        filePathCallback = callback;
        String[] types = params == null ? null : params.getAcceptTypes();
        chooseFile(types == null ? "" : TextUtils.join(",", types));
        // Returning true takes ownership of the callback, which is later answered through
        // onFileChosen.
        return true;
    }

    private void chooseFile(String acceptType) {
        if (fileChooserCallback != null) {
            // Both fields are passed, but only the one set by the calling chooser method is
            // non-null.
            fileChooserCallback.openFileChooser(uploadMessage, filePathCallback, acceptType == null ? "" : acceptType);
        } else {
            // With no chooser available the request is cancelled at once, so the page is not left
            // waiting.
            onFileChosen(null);
        }
    }

    /** Answers the pending file input; null cancels it. */
    public void onFileChosen(Uri uri) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        if (filePathCallback != null) {
            // The newer callback takes an array, so one Uri becomes a one-element array, and null
            // stays null to signal cancel.
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    public interface ChromeListener {
        void setTitle(String title);

        void onProgressChanged(int newProgress);

        void onShowCustomView(View view);

        void onHideCustomView();
    }
}
