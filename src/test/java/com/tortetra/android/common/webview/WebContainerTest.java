package com.tortetra.android.common.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.airbnb.lottie.LottieAnimationView;
import com.google.zxing.activity.CaptureActivity;
import com.pelvevo.homemoudle.HomeTestSupport;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.base.BasePermissionStatementActivity;
import com.tortetra.android.common.result.ResultData;

import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.R;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.m.g.NoOpUserModule;
import com.tortetra.android.common.settings.UserProtocolPrefs;
import com.tortetra.android.common.webview.jsbridgeweb.BridgeWebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's web container: a page opened from WebViews the way the screens do, and the page's
 * calls into the JS bridge answered through __yzbapp_js_bridge_callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    private static final String PAGE = AppConfig2.BASE_URL + "app-h5/bridge.html";
    private static final String CALLBACKS = "{\"__yzbapp_js_success_name\":\"ok\",\"__yzbapp_js_fail_name\":\"fail\"}";

    private BaseWebActivity openPage() {
        UserProtocolPrefs.setAgreeUserProtocol(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViews.openUrlInContext(new WebUrlBean(PAGE), host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BaseWebActivity.class, next).setup().get();
    }

    private static WebView systemView(BaseWebActivity activity) {
        BridgeWebView x5 = activity.findViewById(R.id.webView);
        return (WebView) x5.getView();
    }

    private static ShadowWebView web(BaseWebActivity activity) {
        return shadowOf(systemView(activity));
    }

    private static JsBridge bridge(ShadowWebView web) {
        return (JsBridge) web.getJavascriptInterface("__android_yzbapp");
    }

    /** Runs the queued UI work first, then gives the URL the bridge loads to answer the page. */
    private static String answer(String name, String data) {
        shadowOf(Looper.getMainLooper()).idle();
        return "javascript:__yzbapp_js_bridge_callback('" + name + "','" + data + "')";
    }

    /** Signed-in state and the login screen as the user module answers them. */
    private static class User extends NoOpUserModule {
        UserInfo info;
        int loginPages;

        @Override public boolean isLoggedIn(Context... c) { return info != null; }
        @Override public UserInfo getUserInfo() { return info; }
        @Override public void startLoginPage(Context c) { loginPages++; }

        void signIn(String id, String token) {
            info = new UserInfo();
            info.setUser(new UserInfo.AuthUser());
            info.getUser().setId(id);
            info.getUser().setToken(token);
        }
    }

    @Test
    public void pageOpensInTheBridgeWebViewAndLearnsTheSignedInUser() {
        User user = new User();
        user.signIn("u1", "tok1");
        AppContext.getInstance().register(user);
        ShadowWebView web = web(openPage());
        assertEquals(PAGE, web.getLastLoadedUrl());

        bridge(web).checkLogin(CALLBACKS);
        assertEquals(answer("ok", "{\"isLogin\":true,\"authToken\":\"tok1\",\"authUuid\":\"u1\"}"), web.getLastLoadedUrl());
    }

    @Test
    public void beforeTheAgreementThePageOpensInThePlainSystemWebViewWithoutBridge() {
        UserProtocolPrefs.setAgreeUserProtocol(false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViews.openUrlInContext(new WebUrlBean(PAGE), host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NativeWebActivity.class.getName(), next.getComponent().getClassName());

        NativeWebActivity page = Robolectric.buildActivity(NativeWebActivity.class, next).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(view).getJavascriptInterface("__android_yzbapp"));
    }

    @Test
    public void aFailedLoadStopsTheLoadingAnimationAndCertificateErrorsAreCancelled() {
        BaseWebActivity activity = openPage();
        WebView view = systemView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        LottieAnimationView loading = activity.findViewById(R.id.webView_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        client.onPageFinished(view, PAGE);
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(loading.isAnimating());

        boolean[] cancelled = {false};
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
            @Override public void proceed() { throw new AssertionError("proceeded past a certificate error"); }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, PAGE));
        assertTrue(cancelled[0]);
    }

    @Test
    public void signedOutThePageIsRefusedTheProfileAndGetsTheLoginAfterSigningIn() {
        User user = new User();
        AppContext.getInstance().register(user);
        BaseWebActivity activity = openPage();
        ShadowWebView web = web(activity);

        bridge(web).getProfile(CALLBACKS);
        assertEquals(answer("fail", ""), web.getLastLoadedUrl());

        bridge(web).goAppLogin(CALLBACKS);
        assertEquals(1, user.loginPages);
        user.signIn("u2", "tok2");
        EventBus.getDefault().post(new ResultData(10002, null));
        assertEquals(answer("ok", "{\"isLogin\":true,\"authToken\":\"tok2\",\"authUuid\":\"u2\"}"), web.getLastLoadedUrl());
    }

    @Test
    public void aShareOpensThePanelAndAPlatformWithoutItsAppFailsThePageCall() {
        String base = backend.BackendServer.start(0);
        System.setProperty("app.umeng.url", base + "umeng/");
        ((BaseApp) RuntimeEnvironment.getApplication()).initModuleData();
        ShadowWebView web = web(openPage());

        bridge(web).share("{\"shareTitle\":\"园区\",\"shareUrl\":\"" + PAGE + "\",\"shareImage\":\"\","
                + CALLBACKS.substring(1));
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信", panel.getListView().getAdapter().getItem(0));
        shadowOf(panel).clickOnItem(0);
        assertEquals(answer("fail", ""), web.getLastLoadedUrl());

        // page and button events go to the analytics service
        AppContext.getInstance().getShareService().onEvent("home", "share");
        HomeTestSupport.waitFor(() -> HomeTestSupport.requested("/umeng/analytics/event"));
        assertEquals("share", HomeTestSupport.lastParams("/umeng/analytics/event").get("label"));
    }

    @Test
    public void scanAsksForTheCameraFirstAndACancelledScanFailsThePageCall() {
        BaseWebActivity activity = openPage();
        ShadowWebView web = web(activity);
        ShadowActivity shadow = shadowOf(activity);

        bridge(web).scanQrCode(CALLBACKS);
        assertEquals(BasePermissionStatementActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        bridge(web).scanQrCode(CALLBACKS);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadow.receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals(answer("fail", ""), web.getLastLoadedUrl());
    }

    @Test
    public void aFileInputOfThePageGetsTheFilePickedInTheSystemPicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        BaseWebActivity activity = openPage();
        WebView view = systemView(activity);
        Uri[][] chosen = {null};
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, (ValueCallback<Uri[]>) uris -> chosen[0] = uris,
                new WebChromeClient.FileChooserParams() {
                    @Override public int getMode() { return MODE_OPEN; }
                    @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    @Override public boolean isCaptureEnabled() { return false; }
                    @Override public CharSequence getTitle() { return null; }
                    @Override public String getFilenameHint() { return null; }
                    @Override public Intent createIntent() { return null; }
                });

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    @Test
    public void bluetoothCallsWithBluetoothOffFailWithTheAdapterCode() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ShadowWebView web = web(openPage());
        bridge(web).openBluetoothAdapter(CALLBACKS);
        assertEquals(answer("fail", "{\"errcode\":10001}"), web.getLastLoadedUrl());
    }

    @Test
    public void thePageGetsTheBluetoothDevicesItsScanFound() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowWebView web = web(openPage());
        bridge(web).startBluetoothDevicesDiscovery(CALLBACKS);
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -60, 0));

        bridge(web).getBluetoothDevices(CALLBACKS);
        assertEquals(answer("ok", "{\"devices\":[{\"deviceId\":\"00:11:22:33:44:55\",\"name\":\"\"}]}"), web.getLastLoadedUrl());
    }
}
