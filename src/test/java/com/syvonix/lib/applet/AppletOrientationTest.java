package com.syvonix.lib.applet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.modules.about.AboutAppletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The applet screens take their orientation from the app config, unless the host app fixed it. */
@RunWith(RobolectricTestRunner.class)
public class AppletOrientationTest {

    /** Starts the service with the given app config, as its script does, until the first page shows. */
    static void startService(FinAppHomeActivity activity, String appConfig) {
        HomeTestSupport.waitFor(() -> activity.finAppletContainer.getAppService() != null
                && !AppletLaunchTest.webViews(activity.finAppletContainer.getAppService(), "service.html").isEmpty());
        WebView service = AppletLaunchTest.webViews(activity.finAppletContainer.getAppService(), "service.html").get(0);
        AppletLaunchTest.publish(service, "custom_event_serviceStart", appConfig);
        AppletLaunchTest.publish(service, "custom_event_serviceReady", appConfig);
        View root = activity.getWindow().getDecorView();
        HomeTestSupport.waitFor(() -> !AppletLaunchTest.webViews(root, "欢迎使用演示小程序").isEmpty());
    }

    @Test
    public void aLandscapeConfigTurnsTheAppletScreen() {
        HomeTestSupport.startApp();
        FinAppHomeActivity activity = AppletLaunchTest.launch("fin-demo");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        startService(activity, AppletLaunchTest.APP_CONFIG.replace("\"window\":{", "\"window\":{\"pageOrientation\":\"landscape\","));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void theAboutScreenStandsPortraitUnlessTheHostFixedIt() {
        HomeTestSupport.startApp();
        AppletLaunchTest.launch("fin-demo");
        Intent about = new Intent(RuntimeEnvironment.getApplication(), AboutAppletActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                Robolectric.buildActivity(AboutAppletActivity.class, about).setup().get().getRequestedOrientation());
        about.putExtra("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
                Robolectric.buildActivity(AboutAppletActivity.class, about).setup().get().getRequestedOrientation());
    }
}
