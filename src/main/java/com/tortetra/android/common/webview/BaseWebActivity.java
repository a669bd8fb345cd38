/*
 * Hosts an H5 page in a BridgeWebView and links it to native features such as scanning, dialling,
 * location, recording, file choosing, sharing and video. initView binds the views, registers on
 * EventBus and builds the WebPresenter from the intent extras. initData then shows the loading
 * animation and initWebView wires the chrome client, the page client and the JsBridge before
 * loading the presenter's URL. Requests from the page arrive through the listener interfaces, pass
 * permission checks and BaseWebActivityPermissionsDispatcher, and results go back through
 * jsBridge.dispatchCallback under names like js_cb_qrcode. The scriptPending and
 * finishAfterPermission flags coordinate script injection and the scan-only launch across these
 * callbacks.
 */
package com.tortetra.android.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.PermissionUtils;
import com.welvilio.sdk.agent.d.a.n;
import com.welvilio.sdk.agent.d.a.u;
import com.google.zxing.activity.CaptureActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.AppletNavigator;
import com.tortetra.android.common.R;
import com.tortetra.android.common.audio.AudioRecorder;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.base.BasePermissionStatementActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.permission.PermissionRequestBean;
import com.tortetra.android.common.permission.PermissionRequestItemBeam;
import com.tortetra.android.common.m.h.UmengCallback;
import com.tortetra.android.common.utils.DialogUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.webview.jsbridgeweb.BridgeWebView;
import com.tortetra.android.common.widgets.dialog.BtnDialog;
import com.tortetra.android.liblocation.LocationHelper;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Web基础类，承载H5页面，处理JS桥接回调、权限申请及页面导航
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class BaseWebActivity extends BaseActivity implements WebPresenter.WebPresenterView,
        JsBridge.BrowserCallback,
        CustomWebChromeClient.ChromeListener,
        CustomWebViewClient.PageListener,
        FileChooserCallback,
        JsBridge.ImageCallback,
        JsBridge.NativeActions, View.OnClickListener,
        CustomWebViewClient.UrlListener {

    // Chrome client that also receives chosen file URIs; every path that ends a file choice calls
    // onFileChosen, with null on cancel or denial, so the page's pending chooser always gets an
    // answer.
    private CustomWebChromeClient fileCallback;//文件选择回调
    protected WebPresenter presenter;
    private LottieAnimationView loadingAnimation;

    private BridgeWebView webView;
    private JsBridge jsBridge;
    private ImageView shareButton;
    private ImageView backButton;  // Go to Previous Page
    private ImageView closeButton; // Close Page
    private TextView titleView;  // for update title of web view
    private ProgressBar progressBar;
    // videoContainer holds fullscreen views from the chrome client; fragmentContainer holds the
    // video fragment started by onPlayVideo.
    private FrameLayout videoContainer, fragmentContainer;

    // Set true whenever a new navigation starts here (initView, handleBack, shouldOpenUrl) and
    // cleared after injection in onPageFinished, so each such navigation gets the external script
    // once.
    private boolean scriptPending = true;
    String pageStyle;
    // Comma-separated MIME list stored by openFileChooser for downloadFile to read; the empty
    // default has no "/", so no type filter is added.
    String acceptType = "";

    // Shared teardown for onDestroy and for a back press with no history. It unregisters from
    // EventBus only when registered, destroys the web view, and detaches and drops the presenter
    // so guarded presenter calls become no-ops.
    private void releaseResources() {
        Logger2.logError("清理js缓存");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
        }
        if (presenter != null) presenter.detachView();
        presenter = null;
    }

    // Finishes without tearing down here; onDestroy runs releaseResources afterwards.
    private void finishActivity() {
        finish();
    }

    // Back key and toolbar back share this: with history it re-arms scriptPending so the restored
    // page is injected again, stores the previous entry's URL in the presenter, then goes back;
    // without history it releases resources and closes.
    private void handleBack() {
        try {
            WebBackForwardList cl = webView.copyBackForwardList();
            WebHistoryItem his = cl.getCurrentItem();
            his.getOriginalUrl();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        if (webView.canGoBack()) {
            scriptPending = true;
            rememberPreviousUrl();
            webView.goBack();
        } else {
            // Resources are released before finish so the web view and EventBus registration are
            // dropped at once rather than waiting for onDestroy.
            releaseResources();
            finish();
        }
    }

    private void hideLoading() {
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
    }

    // Clients and the bridge must be attached before loadInitialUrl so callbacks from the first
    // page reach this activity. Network images are blocked until onPageFinished lifts the block,
    // letting text render first.
    private void initWebView() {
        fileCallback = new CustomWebChromeClient(this);
        fileCallback.setChromeListener(this);
        fileCallback.setFileChooserCallback(this);

        CustomWebViewClient webViewClient = new CustomWebViewClient();
        webViewClient.setPageListener(this);
        webViewClient.setUrlListener(this);

        WebViews.setupWebView(webView, this, fileCallback, webViewClient);

        jsBridge = new JsBridge(this, webView);
        jsBridge.setBrowserCallback(this);
        jsBridge.setImageCallback(this);
        jsBridge.setNativeActions(this);
        WebViews.addJsBridge(webView, jsBridge);

        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkImage(true);
        loadInitialUrl();
    }

    //检查相机和存储权限
    private boolean checkCameraPermission() {
        if (!PermissionUtils.isGranted("CAMERA", "STORAGE")) {
            List<PermissionRequestItemBeam> list = new ArrayList<>();
            PermissionRequestItemBeam cameraPermission = new PermissionRequestItemBeam("CAMERA",
                    "申请相机权限\n" + "需要您授权相机使用权限，用于拍照、录制视频、扫一扫及实名认证校验等场景");
            list.add(cameraPermission);
            PermissionRequestItemBeam photoPermission = new PermissionRequestItemBeam("STORAGE",
                    "申请存储权限\n" + "需要您授权媒体和文件权限，用于在上传、下载、搜索、识别图片和视频等场景中" + "读取和写入相册和文件内容。");
            list.add(photoPermission);
            PermissionRequestBean bean = new PermissionRequestBean(list);
            BasePermissionStatementActivity.Companion.start(this, 1);
            EventBus.getDefault().postSticky(bean);
            return false;
        } else {
            return true;
        }
    }

    // Same pattern as the camera check, for LOCATION alone.
    private boolean checkLocationPermission() {
        if (!PermissionUtils.isGranted("LOCATION")) {
            List<PermissionRequestItemBeam> list = new ArrayList<>();
            PermissionRequestItemBeam locationPermission = new PermissionRequestItemBeam("LOCATION",
                    "申请定位权限\n" + "需要您授权定位权限，访问您的位置信息以便提供定位服务和地理位置等相关功能。");
            list.add(locationPermission);
            PermissionRequestBean bean = new PermissionRequestBean(list);
            BasePermissionStatementActivity.Companion.start(this, 1);
            EventBus.getDefault().postSticky(bean);
            return false;
        } else {
            return true;
        }
    }

    // Same pattern as the camera check, for MICROPHONE alone.
    private boolean checkMicrophonePermission() {
        if (!PermissionUtils.isGranted("MICROPHONE")) {
            List<PermissionRequestItemBeam> list = new ArrayList<>();
            PermissionRequestItemBeam microphonePermission = new PermissionRequestItemBeam("MICROPHONE",
                    "申请麦克风权限\n" + "需要您授权用于语音识别、视频或语音通话等录音和通讯场景");
            list.add(microphonePermission);
            PermissionRequestBean bean = new PermissionRequestBean(list);
            BasePermissionStatementActivity.Companion.start(this, 1);
            EventBus.getDefault().postSticky(bean);
            return false;
        } else {
            return true;
        }
    }

    // Does nothing when there is no presenter or URL; the share button state comes from the URL
    // before the page starts loading.
    private void loadInitialUrl() {
        if (presenter != null && presenter.getUrl() != null) {
            //更新分享按鈕
            updateShareButton(presenter.getUrl());
            WebViews.loadPage(webView, presenter.getUrl());
        }
    }

    // Reads the entry just before the current one, for example index 2 gives item 1's URL, and
    // stores it in the presenter before goBack, so presenter.getUrl matches the page shown after
    // going back.
    private void rememberPreviousUrl() {
        WebBackForwardList historyList = webView.copyBackForwardList();
        if (historyList == null) return;
        if (historyList.getSize() != 0) {
            int currentIndex = historyList.getCurrentIndex();
            Logger2.logInfo("==myLastUrl=" + currentIndex);
            WebHistoryItem item = historyList.getItemAtIndex(currentIndex - 1);
            if (item != null) {
                String previousUrl = item.getUrl();
                if (presenter != null) presenter.setUrl(previousUrl);
            }
        }
    }

    //更新分享按鈕
    private void updateShareButton(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String withShare = uri.getQueryParameter("__with_share");
            if (!TextUtils.isEmpty(withShare) && withShare.equals("1")) {
                shareButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        shareButton.setVisibility(View.GONE);
    }


    // Opens the panel only when share extras have been supplied through onShareDataUpdated; the
    // callback only logs the outcome and any exception is printed and ignored.
    private void openSharePanel() {
        try {
            if (presenter.getExtras() != null) {
                AppContext.getInstance().getShareService().openSharePanel(this, presenter.getExtras(), new UmengCallback() {
                    @Override
                    public void onShareFailed() {
                        Logger2.logInfo("分享失败");
                    }

                    @Override
                    public void onShareCancelled() {
                        Logger2.logInfo("分享取消");
                    }

                    @Override
                    public void onShared(int current) {
                        Logger2.logInfo("分享成功");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loops the loadings.json animation until hideLoading stops it in onPageFinished.
    private void showLoading() {
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setAnimation("loadings.json");
        loadingAnimation.loop(true);
        loadingAnimation.playAnimation();
    }

    // Goes through the permission dispatcher rather than calling dialPhone directly, so the phone
    // permission is checked first.
    @Override
    public void onDial(String tel) {
        BaseWebActivityPermissionsDispatcher.dialPhoneWithPermissionCheck(this, tel);
    }

    @Override
    public void updateShareUrl(String url) {
        updateShareButton(url);
    }

    @Override
    public void onCloseWindow() {
        finishActivity();
    }

    @Override
    public void setTitle(String title) {
        try {
            titleView.setText("" + title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The three flag arguments are not read. The page style comes from the xhw_page_style query
    // value of the presenter's URL and is kept in pageStyle; only a non-empty value applies the
    // style. This needs a non-null presenter.
    @Override
    public void setToolbarFlags(boolean withShare, boolean needBack, boolean... expanded) {
        String style = Uri.parse(presenter.getUrl()).getQueryParameter("xhw_page_style");
        pageStyle = style;
        if (style != null && style.length() > 0) {
            applyDefaultPageStyle();
        }
    }

    private void applyDefaultPageStyle() {

    }

    // Answers any pending file chooser with null first so the page is not left waiting. When the
    // activity was opened only to scan, either dialog button closes it.
    void showCameraDeniedDialog() {
        if (fileCallback != null) fileCallback.onFileChosen(null);
        DialogUtils.showPermissionDialogWithListener(getSupportFragmentManager(), this,
                "您的拍照已设置拒绝，请前往设置开启，以免影响您的体验！",
                new BtnDialog.ButtonClickListener() {
                    @Override
                    public void onLeftClick(View view, BtnDialog dialog) {
                        if (finishAfterPermission) {
                            finishAfterPermission = false;
                            finish();
                        }
                    }

                    @Override
                    public void onRightClick(View view, BtnDialog dialog) {
                        if (finishAfterPermission) {
                            finishAfterPermission = false;
                            finish();
                        }
                    }
                });
    }

    // Same as the camera dialog, with the album message.
    void showAlbumDeniedDialog() {
        if (fileCallback != null) fileCallback.onFileChosen(null);
        DialogUtils.showPermissionDialogWithListener(getSupportFragmentManager(), this,
                "您的拍照和读取相册权限已设置拒绝，请前往设置开启，以免影响您的体验！",
                new BtnDialog.ButtonClickListener() {
                    @Override
                    public void onLeftClick(View view, BtnDialog dialog) {
                        if (finishAfterPermission) {
                            finishAfterPermission = false;
                            finish();
                        }
                    }

                    @Override
                    public void onRightClick(View view, BtnDialog dialog) {
                        if (finishAfterPermission) {
                            finishAfterPermission = false;
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onPageStarted(WebView view, String url) {

    }

    // Injection needs both a finished load at progress 100 and scriptPending. The script creates a
    // script element with src AppConfig2.injectScriptUrl and prepends it to the document head.
    // scriptPending is cleared inside the UI runnable, so it stays set until evaluation is
    // actually issued.
    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            hideLoading();
            Logger2.logInfo("webView==onPageFinish");

            Logger2.logInfo("webView==onPage" + view.getProgress());
            if (view.getProgress() == 100 && scriptPending) {
                Logger2.logInfo("webView==加载完毕");
                String script = "var newscript = document.createElement(\"script\");";
                script += "newscript.src=\"" + AppConfig2.injectScriptUrl + "\";";
                script += "document.head.prepend(newscript);";

                // An effectively final copy is needed because script is reassigned and the
                // anonymous Runnable can only capture effectively final locals.
                String script2 = script;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.evaluateJavascript(script2, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Logger2.logInfo("webView==js加载完毕=" + value);
                            }
                        });
                        scriptPending = false;
                    }
                });
            }
            // 加载完成的时候才显示图片
            view.getSettings().setBlockNetworkImage(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pauses playback in the shared video service when the page asks to stop.
    @Override
    public void onPlayStop() {
        AppContext.getInstance().getVideoService().pauseVideo();
    }


    void downloadFile() {
        // the system file picker (the app's PhotoPickerHelper is not in the build)
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        if (acceptType.contains("/")) picker.putExtra(Intent.EXTRA_MIME_TYPES, acceptType.split(","));
        startActivityForResult(picker, PictureConfig.CHOOSE_REQUEST);
    }

    // A null payload is ignored, so the last extras stay in place for openSharePanel.
    @Override
    public void onShareDataUpdated(JSONObject ext) {
        if (ext != null) {
            presenter.setExtras(ext);
        }
    }

    // Request code 10002 is matched in onActivityResult to read the scan result.
    void openQrScanner() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 10002);
    }

    @Override
    public void shouldOpenUrl(WebView view, String url) {
        if (url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }

        if (handleAlipayUrl(url))
            return;

        Logger2.logError("打開新url" + url);
        // The Referer comes from the current page URL before navigation replaces it.
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", view.getUrl());
        if (view instanceof View) {
            u.c(view, url, headers);
        } else {
            view.loadUrl(url, headers);
        }
        scriptPending = true;
    }

    // Returns true for any URL beginning with "alipay", whether the launch worked or not, so
    // shouldOpenUrl never loads such URLs in the web view. If no app handles it, a dialog offers
    // to open the install page in a browser.
    public boolean handleAlipayUrl(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                new AlertDialog.Builder(mContext)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }

                        }).setNegativeButton("取消", null).show();
            }
            return true;
        }
        return false;
    }

    // When the activity was opened only to scan, any result finishes it; finish() does not stop
    // this method, so the scan result is still delivered. The share service sees every result
    // first. Any non-OK result answers the file chooser with null, and a cancelled scan also sends
    // null to js_cb_qrcode. Exceptions such as malformed scan JSON are printed and ignored.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (finishAfterPermission) {
            finishAfterPermission = false;
            finish();
        }
        try {
            AppContext.getInstance().getShareService().onActivityResult(this, requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 10002:
                        // The raw scan text always goes to the page first, before any JSON
                        // handling.
                        String result = data.getStringExtra("qr_scan_result");
                        if (jsBridge != null) jsBridge.dispatchCallback("js_cb_qrcode", result);
                        // indexOf > 0 ignores a match at position 0; in text like {"randomId":...}
                        // the key sits at index 2. The nested obj supplies randomId and timestamp
                        // for the login screen, which opens only for a logged-in user.
                        if (result.indexOf("randomId") > 0) {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            if (AppContext.getInstance().getUserModule().isLoggedIn(mContext)) {
                                // scan-to-login: the user module's authorisation screen
                                startActivity(new Intent().setClassName(mContext, "com.tortetra.android.usermoudle.ui.login.LoginCenterActivity")
                                        .putExtra("randomId", obj.getString("randomId")).putExtra("timestamp", obj.getString("timestamp")));
                            }

                        }

                        // A result naming an appletId opens that applet; the same text can trigger
                        // both this and the login branch.
                        if (result.indexOf("appletId") > 0) {
                            JSONObject jsonObject = new JSONObject(result);
                            String appletId = jsonObject.getString("appletId");
                            AppletNavigator.open(mContext, appletId);
                        }

                        break;
                    case PictureConfig.CHOOSE_REQUEST:
                        // A URI returned directly by the system picker is used as is. Otherwise
                        // the first PictureSelector item is turned into a content URI through the
                        // package's ".fileprovider" authority, and an empty selection answers
                        // null.
                        if (data != null && data.getData() != null) {
                            if (fileCallback != null) fileCallback.onFileChosen(data.getData());
                        } else if (data != null) {
                            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                            if (selectList.size() > 0) {
                                String path = selectList.get(0).getPath();
                                selectList.get(0).getCutPath();
                                Uri filePath = FileProvider.getUriForFile(getApplicationContext(), BaseApp.app.getPackageName() + ".fileprovider", new File(path));
                                if (filePath != null) {
                                    if (fileCallback != null) fileCallback.onFileChosen(filePath);
                                } else {
                                    if (fileCallback != null) fileCallback.onFileChosen(null);
                                }
                            } else {
                                if (fileCallback != null) fileCallback.onFileChosen(null);
                            }
                        } else {
                            if (fileCallback != null) fileCallback.onFileChosen(null);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                if (requestCode == 10002) {
                    if (jsBridge != null) jsBridge.dispatchCallback("js_cb_qrcode", null);
                }
                if (fileCallback != null) fileCallback.onFileChosen(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    // Dispatches on view ID. Back follows the same history logic as the back key, while close
    // finishes without stepping back.
    @Override
    public void onClick(View v) {
        n.h(v, BaseWebActivity.class);
        if (v.getId() == R.id.cmn_web_share) {
            openSharePanel();
        } else if (v.getId() == R.id.cmn_web_back) {
            handleBack();
        } else if (v.getId() == R.id.cmn_web_close) {
            finishActivity();
        }
        n.g();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_web;
    }



    // Bluetooth is disposed before super.onDestroy while the bridge is intact. The web view and
    // presenter are released after it, and the location helper last.
    @Override
    protected void onDestroy() {
        if (jsBridge != null) jsBridge.disposeBluetooth();
        super.onDestroy();
        releaseResources();
        if (locationHelper != null) locationHelper.destroy();
    }

    // Runs on the main thread, so bridge callbacks reach the web view on the UI thread. Code 10002
    // sends js_cb_login and 10003 only logs; 10015 sends js_cb_login only when no user is logged
    // in; 10018 and 10017 send js_cb_pay with true and false.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData info) {
        if (info.getCode() == 10002 || info.getCode() == 10003) {
            Logger2.logErrorWithTag("js", "BaseWebActivity登陆成功或退出登陆刷新");
            if (info.getCode() == 10002) {
                jsBridge.dispatchCallback("js_cb_login", null);
            }
        } else if (info.getCode() == 10015) {
            if (!AppContext.getInstance().getUserModule().isLoggedIn()) {
                if (jsBridge != null) jsBridge.dispatchCallback("js_cb_login", null);
            }
        } else if (info.getCode() == 10018) {
            try {
                jsBridge.dispatchCallback("js_cb_pay", null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (info.getCode() == 10017) {
            jsBridge.dispatchCallback("js_cb_pay", null, false);
        }
    }

    // The web view's onPause is called by reflection; any of the three reflection failures is
    // printed and ignored. onResume calls the method directly.
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    // Results are forwarded to the dispatcher so the permission-guarded actions (dial, scan, file
    // picking, recording, image saving) continue or reach their denied handlers.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseWebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // Fullscreen video: INVISIBLE keeps the web view's layout while the custom view fills
    // videoContainer. onHideCustomView reverses this and removes all child views.
    @Override
    public void onShowCustomView(View view) {
        webView.setVisibility(View.INVISIBLE);
        videoContainer.setVisibility(View.VISIBLE);
        videoContainer.addView(view);
    }

    // New windows open as a separate web page only when the network is connected; otherwise the
    // request is dropped without feedback.
    @Override
    public void onOpenNewWindow(String url) {
        if (NetworkUtils.isNetworkConnected()) {
            WebViews.openUrl(new WebUrlBean(url, true, true));
            Logger2.logError("打開了新web页");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResumeonResume==", "onResume: ");
        if (webView != null) {
            webView.onResume();
        }
    }

    // Two stages: the camera-and-storage statement check must pass first, then the dispatcher runs
    // its own check before openQrScanner.
    @Override
    public void onScanQrCode() {
        if (!checkCameraPermission()) return;
        BaseWebActivityPermissionsDispatcher.openQrScannerWithPermissionCheck(this);
    }

    // When shareItem is 4, the permission-checked file picker is started first; the image is
    // handed to the share service in every case.
    @Override
    public void onImageShared(String base64, int shareItem) {
        if (shareItem == 4)
            BaseWebActivityPermissionsDispatcher.downloadFileWithPermissionCheck(this);
        AppContext.getInstance().getShareService().shareImage(this, base64, shareItem);
    }

    // Opens the share panel with page-supplied data and callbacks that do nothing.
    @Override
    public void onShareItem(JSONObject data) {
        AppContext.getInstance().getShareService().openSharePanel(this, data, new UmengCallback() {
            @Override
            public void onShareFailed() {

            }

            @Override
            public void onShareCancelled() {

            }

            @Override
            public void onShared(int current) {
            }
        });
    }

    // Shows the container, then passes an uncommitted transaction targeting R.id.frameLayout to
    // the video service, which adds the player fragment.
    @Override
    public void onPlayVideo(String url, String title, String backPic) {
        fragmentContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AppContext.getInstance().getVideoService().showFragment(transaction, R.id.frameLayout, url, backPic, title);
    }

    // The base64 image is saved only when the dispatcher reports the permission granted; a denial
    // does nothing further.
    @Override
    public void onImageDownloaded(String base64) {
        Logger2.logErrorWithTag("base64", "开始申请保存权限");
        BaseWebActivityPermissionsDispatcher.saveImageWithPermissionCheck(this, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        com.tortetra.android.common.utils.Base64ImageUtils.saveBase64Image(base64, BaseWebActivity.this);
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                    }
                });
    }

    @Override
    public void onHideCustomView() {
        webView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        videoContainer.removeAllViews();
    }

    // After the microphone statement check, RECORD_AUDIO is checked directly. If granted,
    // recording starts and its return value goes to js_cb_startrecording at once; otherwise the
    // dispatcher asks for the permission.
    @Override
    public void onStartRecording() {
        if (!checkMicrophonePermission()) return;
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this, "android.permission.RECORD_AUDIO")) {
            jsBridge.dispatchCallback("js_cb_startrecording", AudioRecorder.getInstance().startRecord(this, webView));
        } else {
            BaseWebActivityPermissionsDispatcher.startRecordingWithPermissionCheck(this);
        }
    }

    /**
     * 权限被拒绝的弹窗
     */
    public void showCallPermissionDeniedDialog() {
        DialogUtils.showPermissionDialog(getSupportFragmentManager(), this,
                "您的拨打电话权限已设置拒绝，请前往设置开启，以免影响您的体验！");
    }

    // ACTION_DIAL opens the dialer with the number filled in; it places no call itself.
    public void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }


    // The failure, cancel and denial paths all send null to js_cb_startrecording, so the page's
    // pending recording callback always gets a reply.
    void notifyRecordingFailed() {
        jsBridge.dispatchCallback("js_cb_startrecording", null);
    }

    void notifyRecordingCancelled() {
        jsBridge.dispatchCallback("js_cb_startrecording", null);
    }

    void showMicrophoneDeniedDialog() {
        DialogUtils.showPermissionDialog(getSupportFragmentManager(), this,
                "无法访问您的麦克风，请前往设置开启，以体验更多精彩！");
        jsBridge.dispatchCallback("js_cb_startrecording", null);
    }

    // With both location permissions granted, the first request starts the helper and replies
    // after a delay, while later requests reply at once with the helper's current location.
    // Without them, only the statement screen opens and the page gets no reply here.
    @Override
    public void getLocation() {
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this,
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        )) {
            if (locationHelper == null) {
                startLocation();
            } else {
                jsBridge.dispatchCallback("js_cb_location", locationHelper.getLocation());
            }
        } else {
            checkLocationPermission();
        }
    }

    // Null until the first startLocation call; its presence decides whether getLocation replies
    // immediately.
    private LocationHelper locationHelper;

    // The reply is sent once, 2000 ms after start, with whatever location the helper holds at that
    // moment. The Handler uses the calling thread's looper.
    void startLocation() {
        locationHelper = new LocationHelper(this);
        locationHelper.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jsBridge.dispatchCallback("js_cb_location", locationHelper.getLocation());
            }
        }, 2000);
    }

    // The dialog is followed by a null js_cb_location reply so the page stops waiting.
    void showLocationDeniedDialog() {
        DialogUtils.showPermissionDialog(getSupportFragmentManager(), this,
                "您的定位权限已设置拒绝，请前往设置开启，以体验更多精彩！");
        notifyLocationUnavailable();
    }

    void notifyLocationUnavailable() {
        jsBridge.dispatchCallback("js_cb_location", null);
    }

    // Only acceptType is kept from the arguments; the chosen file goes back through
    // fileCallback.onFileChosen from onActivityResult.
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback, String acceptType) {
        if (!checkCameraPermission()) return;
        this.acceptType = acceptType;
        BaseWebActivityPermissionsDispatcher.downloadFileWithPermissionCheck(this);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (newProgress > 99) progressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(newProgress);
    }

    // 初始化控件
    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        videoContainer = findViewById(R.id.flVideoContainer);
        loadingAnimation = findViewById(R.id.webView_loading);
        shareButton = findViewById(R.id.cmn_web_share);
        backButton = findViewById(R.id.cmn_web_back);
        closeButton = findViewById(R.id.cmn_web_close);
        titleView = findViewById(R.id.cmn_web_title);
        fragmentContainer = findViewById(R.id.frameLayout);
        scriptPending = true;
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
            presenter = new WebPresenter(this, bundle);
        }
        presenter.updateToolbar();
        //判断当前界面是否需要调用扫一扫
        String s = getIntent().getStringExtra("scanQrCode");

        if (!TextUtils.isEmpty(s)) {
            finishAfterPermission = true;
            onScanQrCode();
        }
    }

    // The loading animation starts before the web view is set up so it covers the first load until
    // onPageFinished.
    @Override
    protected void initData() {
        super.initData();
        showLoading();
        initWebView();
    }

    // Set only by the scanQrCode launch. The first activity result or either denial-dialog button
    // clears it and finishes the activity.
    private boolean finishAfterPermission = false;

    // The three toolbar buttons share onClick; exceptions from missing views are printed and
    // ignored.
    @Override
    protected void initListener() {
        super.initListener();
        try {
            shareButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
