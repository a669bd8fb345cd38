package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web page in a mini-program's web-view component calls the mini-program through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppletWebViewBridgeTest {

    private WebView web;
    private int calls;

    /** Calls an API as the web page's script does, and returns the answer its callback receives. */
    private JSONObject call(String api, String params) throws Exception {
        return AppletLaunchTest.answer(web, "FinChatJSBridge", AppletLaunchTest.invoke(web, api, params, ++calls));
    }

    private JSONObject miniProgram(String name, String arg) throws Exception {
        return call("invokeMiniProgramAPI", "{\"name\":\"" + name + "\",\"arg\":" + arg + "}");
    }

    @Test
    public void theWebPageReachesTheMiniProgram() throws Exception {
        HomeTestSupport.startApp();
        FinAppHomeActivity activity = AppletLaunchTest.launch("fin-demo");
        AppletLaunchTest.startService(activity);
        WebView service = AppletLaunchTest.webViews(activity.finAppletContainer.getAppService(), "service.html").get(0);
        HtmlWebLayout layout = activity.finAppletContainer.getCurrentPage().getCurrentPageCore().getHtmlWebLayout();
        web = layout.getWebView();

        JSONObject env = miniProgram("getEnv", "{}");
        assertEquals("invokeMiniProgramAPI:ok", env.getString("errMsg"));
        assertTrue(env.getBoolean("miniprogram"));
        assertEquals("invokeMiniProgramAPI:ok", miniProgram("postMessage", "\"{\\\"a\\\":1}\"").getString("errMsg"));
        String bound = shadowOf(service).getLastEvaluatedJavascript();
        assertTrue(bound, bound.contains("onBindMessage") && bound.contains("" + layout.getWebViewId()));
        ViewGroup pages = activity.finAppletContainer.getPageManager().getPagesLayout();
        int first = pages.getChildCount();
        assertEquals("invokeMiniProgramAPI:ok", miniProgram("navigateTo", "{\"url\":\"/pages/index/index?from=web\"}").getString("errMsg"));
        assertEquals(first + 1, pages.getChildCount());
        // names the bridge does not serve
        assertEquals("invokeMiniProgramAPI:fail", miniProgram("scanCodeNone", "{}").getString("errMsg"));
        assertEquals("getLocation:fail not supported", call("getLocation", "{}").getString("errMsg"));
    }
}
