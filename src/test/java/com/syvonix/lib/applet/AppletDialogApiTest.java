package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.sdk.api.IAppletHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dialog, tab bar and menu button calls of a started mini-program, made as its service makes them. */
@RunWith(RobolectricTestRunner.class)
public class AppletDialogApiTest extends AppletServiceTest {

    private static final String TABS = AppletLaunchTest.APP_CONFIG.replaceFirst("}$",
            ",\"tabBar\":{\"list\":[{\"pagePath\":\"pages/index/index\",\"text\":\"首页\"}]}}");

    private View start(String config) {
        HomeTestSupport.startApp();
        activity = AppletLaunchTest.launch("fin-demo");
        HomeTestSupport.waitFor(() -> activity.finAppletContainer.getAppService() != null
                && !AppletLaunchTest.webViews(activity.finAppletContainer.getAppService(), "service.html").isEmpty());
        service = AppletLaunchTest.webViews(activity.finAppletContainer.getAppService(), "service.html").get(0);
        AppletLaunchTest.publish(service, "custom_event_serviceStart", config);
        AppletLaunchTest.publish(service, "custom_event_serviceReady", config);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitFor(() -> !AppletLaunchTest.webViews(root, "欢迎使用演示小程序").isEmpty());
        return root;
    }

    @Override
    int send(String api, String params) throws Exception {
        int call = super.send(api, params);
        shadowOf(Looper.getMainLooper()).idle();
        return call;
    }

    private String msg(String api, String params) throws Exception {
        return call(api, params).getString("errMsg");
    }

    @Test
    public void dialogsAnswerWhatIsTapped() throws Exception {
        View root = start(AppletLaunchTest.APP_CONFIG);
        int modal = send("showModal", "{\"title\":\"提示\",\"content\":\"确定删除？\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppletLaunchTest.showsText(dialog.getWindow().getDecorView(), "确定删除？"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject answer = answer(modal);
        assertEquals("showModal:ok", answer.getString("errMsg"));
        assertTrue(answer.getBoolean("confirm"));
        // an editable modal answers what was typed
        int edit = send("showModal", "{\"editable\":true,\"showCancel\":false}");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class, null)).setText("车牌 浙A12345");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("车牌 浙A12345", answer(edit).getString("content"));
        // an action sheet answers the index in itemList of the item tapped (blanks are left out); closing it cancels
        int sheet = send("showActionSheet", "{\"itemList\":[\"拍照\",\"\",\"从相册选择\"]}");
        Dialog bottom = ShadowDialog.getLatestDialog();
        find(bottom.getWindow().getDecorView(), TextView.class, "从相册选择").performClick();
        assertEquals(2, answer(sheet).getInt("tapIndex"));
        int closed = send("showActionSheet", "{\"itemList\":[\"拍照\"]}");
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("showActionSheet:cancel", answer(closed).getString("errMsg"));
        // loading shows on the page until hidden; hiding it when none shows answers ok
        assertEquals("hideLoading:ok", msg("hideLoading", "{}"));
        assertEquals("showLoading:ok", msg("showLoading", "{\"title\":\"加载中\"}"));
        assertTrue(AppletLaunchTest.showsText(root, "加载中"));
        assertEquals("hideLoading:ok", msg("hideLoading", "{}"));
        assertFalse(AppletLaunchTest.showsText(root, "加载中"));
    }

    /** The first text view of the type under view that reads text (any text when null). */
    private static View find(View view, Class<? extends TextView> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theTabBarShowsWhatThePageSets() throws Exception {
        View root = start(TABS);
        assertEquals("setTabBarBadge:ok", msg("setTabBarBadge", "{\"index\":0,\"text\":\"99+\"}"));
        assertTrue(AppletLaunchTest.showsText(root, "99+"));
        assertEquals("setTabBarItem:ok", msg("setTabBarItem", "{\"index\":0,\"text\":\"停车\"}"));
        assertTrue(AppletLaunchTest.showsText(root, "停车"));
        assertEquals("removeTabBarBadge:ok", msg("removeTabBarBadge", "{\"index\":0}"));
        assertFalse(AppletLaunchTest.showsText(root, "99+"));
        // no index or a negative one fails; an index past the items changes nothing
        assertEquals("setTabBarBadge:fail", msg("setTabBarBadge", "{\"text\":\"1\"}"));
        assertEquals("setTabBarBadge:fail", msg("setTabBarBadge", "{\"index\":-1,\"text\":\"1\"}"));
        assertEquals("setTabBarBadge:ok", msg("setTabBarBadge", "{\"index\":3,\"text\":\"7\"}"));
        assertFalse(AppletLaunchTest.showsText(root, "7"));
    }

    @Test
    public void buttonsOpenWhatTheHostOffers() throws Exception {
        start(AppletLaunchTest.APP_CONFIG);
        assertEquals("buttonOpenTypeEvent:fail", msg("buttonOpenTypeEvent", "{\"method\":\"contact\"}")); // the app offers none
        String[] message = new String[1];
        FinAppClient.setAppletHandler(new IAppletHandler() {
            @Override
            public boolean contact(String json) {
                message[0] = json;
                return true;
            }
        });
        try {
            assertEquals("buttonOpenTypeEvent:ok", msg("buttonOpenTypeEvent", "{\"method\":\"contact\"}"));
            assertEquals("pages/index/index", new JSONObject(message[0]).getString("sendMessagePath"));
        } finally {
            FinAppClient.setAppletHandler(new IAppletHandler() { });
        }
        send("buttonOpenTypeEvent", "{\"method\":\"share\"}");
        String js = shadowOf(service).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("onShareAppMessage") && js.contains("button"));
    }

    @Test
    public void theScreenAnswersTheMenuButtonAndTheCaptureEffect() throws Exception {
        start(AppletLaunchTest.APP_CONFIG);
        JSONObject rect = answer(send("getMenuButtonBoundingClientRect", "{}")).getJSONObject("vertical");
        assertTrue(rect.getInt("width") > 0);
        assertEquals(rect.getInt("left") + rect.getInt("width"), rect.getInt("right"));
        // hidden keeps the screen out of screenshots; an unknown effect is refused
        assertEquals("setVisualEffectOnCapture:ok", msg("setVisualEffectOnCapture", "{\"visualEffect\":\"hidden\"}"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("setVisualEffectOnCapture:fail invalid request data", msg("setVisualEffectOnCapture", "{\"visualEffect\":\"blur\"}"));
    }
}
