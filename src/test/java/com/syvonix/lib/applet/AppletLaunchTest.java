package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.page.view.moremenu.MoreMenu;
import com.tortetra.android.common.webview.BaseWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Mini-programs launched behind the licence check: from the loader with a given FinAppInfo. */
@RunWith(RobolectricTestRunner.class)
public class AppletLaunchTest {

    static final String APP_CONFIG = "{\"root\":\"pages/index/index\",\"pages\":[\"pages/index/index\"],"
            + "\"window\":{\"navigationBarTitleText\":\"演示小程序\"}}";

    static FinAppHomeActivity launch(String appId) {
        return launch(appId, backend.BackendServer.baseUrl() + "applet-store");
    }

    static FinAppHomeActivity launch(String appId, String storeUrl) {
        FinStoreConfig store = new FinStoreConfig();
        store.setStoreName("applet-store");
        store.setApiServer(storeUrl);
        FinAppConfig config = new FinAppConfig();
        config.setFinStoreConfigs(Collections.singletonList(store));
        config.setDebugMode(true);
        FinAppInfo info = new FinAppInfo();
        info.setAppId(appId);
        info.setFinStoreConfig(store);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinAppHomeActivity.class)
                .putExtra("finAppConfig", CommonKt.gson().toJson(config))
                .putExtra("finAppInfo", CommonKt.gson().toJson(info));
        return Robolectric.buildActivity(FinAppHomeActivity.class, intent).setup().get();
    }

    /** The web views under view whose last loaded address ends with text, or whose page holds it. */
    static List<WebView> webViews(View view, String text) {
        List<WebView> found = new ArrayList<>();
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            String url = web.getLastLoadedUrl();
            ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
            if (url != null && url.endsWith(text) || data != null && data.data.contains(text)) found.add((WebView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(webViews(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    /** Publishes an event from a web view's JavaScript, as its script does through FinAppJSCore. */
    static void publish(WebView webView, String event, String params) {
        Object core = shadowOf(webView).getJavascriptInterface("FinAppJSCore");
        try {
            Method publish = core.getClass().getMethod("publish", String.class, String.class, String.class);
            publish.setAccessible(true);
            publish.invoke(core, event, params, "[]");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown text view under view reads text. */
    static boolean showsText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Starts the service as its script does, and returns the first page once it is loaded. */
    static WebView startService(FinAppHomeActivity activity) {
        HomeTestSupport.waitFor(() -> activity.finAppletContainer.getAppService() != null
                && !webViews(activity.finAppletContainer.getAppService(), "service.html").isEmpty());
        WebView service = webViews(activity.finAppletContainer.getAppService(), "service.html").get(0);
        publish(service, "custom_event_serviceStart", APP_CONFIG);
        publish(service, "custom_event_serviceReady", APP_CONFIG);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitFor(() -> !webViews(root, "欢迎使用演示小程序").isEmpty());
        return webViews(root, "欢迎使用演示小程序").get(0);
    }

    /** Calls an API as the service's script does (FinAppJSCore.invoke), under the callback id call. */
    static int invoke(WebView service, String api, String params, int call) throws Exception {
        Object core = shadowOf(service).getJavascriptInterface("FinAppJSCore");
        core.getClass().getMethod("invoke", String.class, String.class, String.class).invoke(core, api, params, "" + call);
        return call;
    }

    /** The answer that the service's callback call receives. */
    static JSONObject answer(WebView service, int call) throws Exception {
        return answer(service, "ServiceJSBridge", call);
    }

    /** The answer that the callback call of the web view's bridge (ServiceJSBridge, FinChatJSBridge) receives. */
    static JSONObject answer(WebView view, String bridge, int call) throws Exception {
        String prefix = bridge + ".invokeCallbackHandler(" + call + ",";
        HomeTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(view).getLastEvaluatedJavascript();
            return js != null && js.startsWith(prefix);
        });
        String js = shadowOf(view).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /** A synchronous call as the service's script makes it (FinAppJSCore.invokeSync). */
    static JSONObject invokeSync(WebView service, String api, String params) throws Exception {
        Object core = shadowOf(service).getJavascriptInterface("FinAppJSCore");
        return new JSONObject((String) core.getClass().getMethod("invokeSync", String.class, String.class).invoke(core, api, params));
    }

    @Test
    public void launchShowsTheFirstPage() {
        HomeTestSupport.startApp();
        FinAppHomeActivity activity = launch("fin-demo");
        WebView page = startService(activity);
        publish(page, "custom_event_DOMContentLoaded", "{}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(showsText(activity.getWindow().getDecorView(), "演示小程序"));
        List<String> asked = new ArrayList<>();
        for (backend.BackendServer.Recorded r : backend.BackendServer.requests()) {
            if (r.path.startsWith("/applet-store/")) asked.add(r.method + " " + r.path.substring("/applet-store/".length()));
            if (r.path.endsWith("gray-release/app")) assertTrue(r.body.contains("\"appId\":\"fin-demo\""));
        }
        assertEquals("POST api/v1/mop/runtime/gray-release/app", asked.get(0));
        // the package download runs beside the framework query and the framework download that it names
        List<String> rest = new ArrayList<>(asked.subList(1, 4));
        assertTrue(rest.indexOf("GET api/v1/mop/runtime/latest-basic-pack") < rest.indexOf("GET files/framework.zip"));
        Collections.sort(rest);
        assertEquals(List.of("GET api/v1/mop/runtime/latest-basic-pack", "GET files/fin-demo.zip", "GET files/framework.zip"), rest);
    }

    @Test
    public void tappingTheCapsulesMoreButtonOpensTheMoreMenuOverThePage() {
        HomeTestSupport.startApp();
        FinAppHomeActivity activity = launch("fin-demo");
        publish(startService(activity), "custom_event_DOMContentLoaded", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> more = new ArrayList<>();
        activity.finAppletContainer.getCapsuleView().findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        more.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup pageLayout = activity.finAppletContainer.getCurrentPageContainer().findViewById(R.id.page_layout);
        MoreMenu menu = null;
        for (int i = 0; i < pageLayout.getChildCount(); i++) {
            if (pageLayout.getChildAt(i) instanceof MoreMenu) menu = (MoreMenu) pageLayout.getChildAt(i);
        }
        assertTrue("the more menu is added to the page", menu != null);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void theAppsOwnLaunchStopsAtTheLicenceCheck() {
        HomeTestSupport.startApp();
        System.setProperty("app.applet.sdkkey", "key-of-the-settings");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra("url", backend.BackendServer.baseUrl() + "app-h5/bridge.html").putExtra("scanQrCode", "1");
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("qr_scan_result", "{\"appletId\":\"fin-demo\"}"));

        assertEquals("SDK Key无效，小程序SDK初始化失败", ShadowToast.getTextOfLatestToast());
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(FinAppHomeActivity.class.getName(), i.getComponent().getClassName());
        }
        assertFalse(HomeTestSupport.requested("/applet-store/api/v1/mop/runtime/gray-release/app"));
        System.clearProperty("app.applet.sdkkey");
    }

    @Test
    public void anUnknownAppletOrABrokenPackageShowsTheStoresError() {
        HomeTestSupport.startApp();
        View unknown = launch("fin-nope").getWindow().getDecorView();
        HomeTestSupport.waitFor(() -> showsText(unknown, "小程序不存在: fin-nope"));
        View broken = launch("fin-broken").getWindow().getDecorView();
        HomeTestSupport.waitFor(() -> showsText(broken, "解压失败(12000)"));
    }

    @Test
    public void aFailureShownAgainAfterARetryIsReportedAgain() {
        HomeTestSupport.startApp();
        FinAppHomeActivity activity = launch("fin-nope");
        HomeTestSupport.waitFor(() -> showsText(activity.getWindow().getDecorView(), "小程序不存在: fin-nope"));
        View failure = activity.finAppletContainer.getLoadingPage().getFailureLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, loadingErrorsReported());
        failure.setVisibility(View.GONE); // a retry hides it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        failure.setVisibility(View.VISIBLE); // and fails again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, loadingErrorsReported());
    }

    private static int loadingErrorsReported() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainAdaptive")) {
            if (item.msg.equals("onAppletLoadingError")) count++;
        }
        return count;
    }

    @Test
    public void aPageIsReloadedOnlyOnceWhenItsScriptFailsBeforeLoading() {
        HomeTestSupport.startApp();
        WebView page = startService(launch("fin-demo"));
        ConsoleMessage error = new ConsoleMessage("app is not defined", "index.js", 1, ConsoleMessage.MessageLevel.ERROR);
        Object loaded = shadowOf(page).getLastLoadDataWithBaseURL();
        shadowOf(page).getWebChromeClient().onConsoleMessage(error);
        Object reloaded = shadowOf(page).getLastLoadDataWithBaseURL();
        assertNotSame(loaded, reloaded);
        shadowOf(page).getWebChromeClient().onConsoleMessage(error); // the reloaded page fails the same way
        assertSame(reloaded, shadowOf(page).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aCachedAppletStartsOfflineAndTakesAnUpdate() {
        HomeTestSupport.startApp();
        startService(launch("fin-demo"));
        // the store is not reachable: the copy on this device starts
        startService(launch("fin-demo", "http://127.0.0.1:9/applet-store"));
        // a new version is out: the copy starts, the new one is fetched and offered
        backend.AppletStoreEndpoints.publishUpdate("fin-demo");
        startService(launch("fin-demo"));
        HomeTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新版本已经准备好，是否重启应用？"));
    }
}
