package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.lifecycle.Lifecycle;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeSettingActivity;
import com.tortetra.android.common.AppletNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** A mini-program's calls to move between pages and applets, to ask for scopes, share and manage. */
@RunWith(RobolectricTestRunner.class)
public class AppletNavigationApiTest extends AppletServiceTest {

    private String msg(String api, String params) throws Exception {
        return call(api, params).getString("errMsg");
    }

    /** Answers the scope dialog the call shows and returns the call's answer. */
    private JSONObject answerScope(int call, int button) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return answer(call);
    }

    @Test
    public void pagesOpenAndCloseOnTheStack() throws Exception {
        start();
        ViewGroup pages = activity.finAppletContainer.getPageManager().getPagesLayout();
        int first = pages.getChildCount();
        assertEquals("navigateTo:ok", msg("navigateTo", "{\"url\":\"pages/index/index?from=1\"}"));
        assertEquals(first + 1, pages.getChildCount());
        assertEquals("navigateBack:ok", msg("navigateBack", "{\"delta\":1}"));
        assertEquals(first, pages.getChildCount());
        msg("navigateBack", "{\"delta\":1}"); // past the first page: it stays
        assertEquals(first, pages.getChildCount());
    }

    @Test
    public void comingBackToThePageTellsTheServiceItsQuery() throws Exception {
        start();
        assertEquals("navigateTo:ok", msg("navigateTo", "{\"url\":\"pages/index/index?q=tea%26cake&n=1\"}"));
        activity.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_PAUSE); // the user leaves the applet
        ShadowLog.clear();
        activity.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME); // and comes back
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "service subscribeHandler('onAppEnterForeground',";
        JSONObject shown = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppService")) {
            if (item.msg.startsWith(prefix)) shown = new JSONObject(item.msg.substring(prefix.length(), item.msg.lastIndexOf(',')));
        }
        assertEquals("pages/index/index", shown.getString("path"));
        assertEquals("tea&cake", shown.getJSONObject("query").getString("q"));
        assertEquals("1", shown.getJSONObject("query").getString("n"));
    }

    @Test
    public void otherAppletsOpenOnlyBehindTheLicence() throws Exception {
        start();
        assertEquals("navigateToMiniProgram:fail can not navigate to  myself", msg("navigateToMiniProgram", "{\"appId\":\"fin-demo\"}"));
        assertEquals("navigateToMiniProgram:fail SDK Key无效，小程序SDK初始化失败",
                msg("navigateToMiniProgram", "{\"appId\":\"fin-other\",\"path\":\"pages/a?x=1\"}"));
        assertEquals("navigateBackMiniProgram:fail not MiniProgram can navigate back", msg("navigateBackMiniProgram", "{}"));
    }

    @Test
    public void scopesFollowTheUsersAnswer() throws Exception {
        AppletNavigator.open(RuntimeEnvironment.getApplication(), "fin-demo"); // the host's answers; the licence check stops the launch
        start();
        HomeTestSupport.signIn();
        String userInfo = "{\"data\":{\"api_name\":\"webapi_getuserinfo\"}}";
        JSONObject got = answerScope(send("operateWXData", userInfo), DialogInterface.BUTTON_POSITIVE);
        assertTrue(got.getJSONObject("data").getJSONObject("userInfo").toString().contains("zhangsan")); // the app's user
        assertEquals("operateWXData:fail auth deny", answerScope(send("operateWXData", userInfo), DialogInterface.BUTTON_NEGATIVE).getString("errMsg"));
        assertFalse(answer(send("getSetting", "{}")).getJSONObject("authSetting").getBoolean("scope.userInfo"));
        assertEquals("authorize:fail auth deny", msg("authorize", "{\"scope\":\"scope.userInfo\"}")); // the stored refusal
        int open = send("openSetting", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        AppletScopeSettingActivity screen = Robolectric.buildActivity(AppletScopeSettingActivity.class, settings).setup().get();
        CompoundButton userInfoSwitch = (CompoundButton) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("用户信息", userInfoSwitch.getText().toString());
        userInfoSwitch.performClick(); // the user allows it now
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(answer(open).getJSONObject("authSetting").getBoolean("scope.userInfo"));
    }

    @Test
    public void shareAndStoreCallsAnswer() throws Exception {
        start();
        String image = backend.BackendServer.baseUrl() + "files/a.png";
        assertEquals("shareAppMessage:ok", msg("shareAppMessage", "{\"title\":\"停车\",\"imageUrl\":\"" + image + "\"}"));
        assertEquals("shareAppMessage:cancel", msg("shareAppMessage", "{\"isCheck\":true}"));
        assertEquals("menuButtonList:ok", msg("menuButtonList", "{\"menuId\":\"m1\",\"imageUrl\":\"" + image + "\"}"));
        assertEquals("manageAppletGetList:fail", msg("manageAppletGetList", "{}")); // no user
        activity.finAppletContainer.getFinAppConfig().setUserId("dev-demo");
        JSONObject list = answer(send("manageAppletGetList", "{}")).getJSONObject("data").getJSONObject("data");
        assertEquals("fin-demo", list.getJSONArray("list").getJSONObject(0).getString("appId"));
    }
}
