package com.jalviren.tortetra.xinhua_android.jfmoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalviren.tortetra.xinhua_android.jfmoudle.api.MemberApi;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.dialogs.JFDialog;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.activity.tasks.ActivityJFTask;
import com.jalviren.tortetra.xinhua_android.jfmoudle.ui.views.ViewSign;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.ServiceClient;
import com.tortetra.android.common.webview.JsBridge;
import com.tortetra.android.usermoudle.session.SessionManager;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.tortetra.android.common.AppInitializer;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Points: the daily sign-in card and the task screen, answered by the backend stand-in for a
 * signed-in member who starts at 0 points.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Before
    public void signIn() {
        // A free port; the app reads its base URL once, after this.
        System.setProperty("app.base.url", BackendServer.start(0));
        UserInfo user = new UserInfo();
        user.setUser(new UserInfo.AuthUser());
        user.getUser().setId("u-7001");
        user.getUser().setToken("tok-7001");
        user.setBayUser(new UserInfo.BayUser());
        AppContext.getInstance().register(SessionManager.getInstance());
        SessionManager.getInstance().saveUserInfo(user);
    }

    /** Lets the app's requests come back (runs the main looper, moving its clock a little). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject member() {
        return BackendServer.table("members").get(0).getAsJsonObject();
    }

    private static int signRequests() {
        return (int) BackendServer.requests().stream().filter(r -> r.path.equals("/yazhou/user/user/sign")).count();
    }

    private static ViewSign card(Activity host) throws InterruptedException {
        ViewSign card = new ViewSign(host);
        host.setContentView(card);
        // the sign info's answer shows each tile's points (the streak text is the layout's from the start)
        waitFor(() -> host.findViewById(R.id.sign_jf_point).getVisibility() == View.VISIBLE);
        assertEquals("连续签到0天", text(host, R.id.sign_conti));
        return card;
    }

    @Test
    public void tappingTodaysTileSignsInAndShowsTheNewPoints() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        card(host);

        host.findViewById(R.id.sign_day1).performClick();
        waitFor(() -> text(host, R.id.sign_my_jf).equals("我的积分 10"));
        assertEquals("连续签到1天", text(host, R.id.sign_conti));
        // Day 1 gives 5 points, the daily sign-in task 5 more.
        assertEquals(10, member().get("score").getAsInt());
        assertEquals(LocalDate.now().toString(), member().get("lastSignDate").getAsString());
        assertEquals(10, SessionManager.getInstance().getUserInfo().getBayUser().getScore());

        // The sign-in pop-up, and the grade pop-up for the first grade reached.
        Set<String> shown = new HashSet<>();
        for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; ) {
            shown.add(text(Robolectric.buildActivity(JFDialog.class, next).setup().get(), android.R.id.message));
        }
        assertEquals(new HashSet<>(Arrays.asList("+5积分，已连续签到1天", "您的等级已提升至 Lv1")), shown);
    }

    @Test
    public void aClientSwitchedToTheBaseUrlAnotherClientUsesCallsThatBaseUrl() {
        String other = AppConfig2.BASE_URL.replace("127.0.0.1", "localhost");
        ServiceClient<MemberApi> first = new ServiceClient<>(MemberApi.class);
        ServiceClient<MemberApi> second = new ServiceClient<>(MemberApi.class);
        first.getService(other);
        second.getService(other).signInfo().blockingFirst();
        BackendServer.Recorded last = BackendServer.requests().get(BackendServer.requests().size() - 1);
        assertEquals("/yazhou/user/user/sign/info", last.path);
        assertEquals(other.substring("http://".length(), other.length() - 1), last.headers.get("host"));
    }

    @Test
    public void aSecondSignInTheSameDayChangesNothing() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewSign card = card(host);
        card.requestSignIn(false);
        waitFor(() -> text(host, R.id.sign_my_jf).equals("我的积分 10"));
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the sign-in and grade pop-ups of the first sign-in
        }

        card.requestSignIn(false);
        waitFor(() -> signRequests() == 2);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("我的积分 10", text(host, R.id.sign_my_jf));
        assertEquals(10, member().get("score").getAsInt());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void taskScreenListsTasksReportsTheNotificationTaskAndHostsThePointsPage() throws InterruptedException {
        ActivityJFTask screen = Robolectric.buildActivity(ActivityJFTask.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.jf_task_list);
        // Notifications are on, so the open "开启消息通知" task (20 points) is reported by itself.
        waitFor(() -> text(screen, R.id.jf_myjf).equals("20"));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("20", text(screen, R.id.jf_exp));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("完成任务「开启消息通知」，+20积分", toast.getText().toString());

        com.tencent.smtt.sdk.WebView x5 = screen.findViewById(R.id.jf_chouj);
        android.webkit.WebView page = (android.webkit.WebView) x5.getView();
        assertEquals(AppConfig2.jfUrl, shadowOf(page).getLastLoadedUrl());
        ((JsBridge) shadowOf(page).getJavascriptInterface("__android_yzbapp")).refreshIntegral("{\"score\":88}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("88", text(screen, R.id.jf_myjf));

        // the page's share opens the share panel of the share module started after the agreement
        AppInitializer.init(screen.getApplication());
        ((JsBridge) shadowOf(page).getJavascriptInterface("__android_yzbapp")).shareItemData("{\"shareTitle\":\"积分\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
