package com.syvonix.lib.applet;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.pelvevo.homemoudle.HomeTestSupport;
import com.syvonix.lib.applet.main.FinAppHomeActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** What the applet API tests share: the demo mini-program started, and its service's calls made as its script makes them. */
abstract class AppletServiceTest {

    FinAppHomeActivity activity;
    WebView service;
    private int calls;

    /** Starts the app, launches the demo mini-program and starts its service. */
    void start() {
        HomeTestSupport.startApp();
        activity = AppletLaunchTest.launch("fin-demo");
        AppletLaunchTest.startService(activity);
        service = AppletLaunchTest.webViews(activity.finAppletContainer.getAppService(), "service.html").get(0);
    }

    /** Calls an API as the service's script does, and returns the answer its callback receives. */
    JSONObject call(String api, String params) throws Exception {
        return answer(send(api, params));
    }

    int send(String api, String params) throws Exception {
        return AppletLaunchTest.invoke(service, api, params, ++calls);
    }

    JSONObject answer(int call) throws Exception {
        return AppletLaunchTest.answer(service, call);
    }

    /** Answers the last permission request of the screen as the user does in the system's dialog. */
    void answerPermissions(boolean grant) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    JSONObject callSync(String api, String params) throws Exception {
        return AppletLaunchTest.invokeSync(service, api, params);
    }
}
