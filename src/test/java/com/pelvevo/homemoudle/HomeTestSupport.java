package com.pelvevo.homemoudle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.settings.UserProtocolPrefs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the home module tests: backend stand-in, agreed start, waiting for answers. */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /**
     * Starts (or reseeds) the backend on a free port, points the app at it (read once, when the
     * app first loads its config, so before that) and starts the modules as after the agreement.
     */
    public static void startApp() {
        String base = backend.BackendServer.start(0);
        System.setProperty("app.base.url", base);
        System.setProperty("app.ad.url", base + "api/getAdImg");
        System.setProperty("app.umeng.url", base + "umeng/");
        Application app = RuntimeEnvironment.getApplication();
        UserProtocolPrefs.setAgreeUserProtocol(true);
        ((BaseApp) app).initModuleData();
        AppContext.getInstance().getUserModule().logout();
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in on the backend and stores the user through the user module, as the login screen does. */
    public static void signIn() {
        signIn("zhangsan", "Zs123456");
    }

    public static void signIn(String username, String password) {
        try {
            String token = JsonParser.parseString(post("authing/login/username",
                    "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}")).getAsJsonObject().get("token").getAsString();
            UserInfo user = JsonUtils.fromDataField(post("yazhou/user/user/selByUser?authToken=" + token, ""), UserInfo.class);
            AppContext.getInstance().getUserModule().saveUserInfo(user);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.BackendServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list (RecyclerView) that shows the given text. */
    public static androidx.recyclerview.widget.RecyclerView listShowing(View root, String text) {
        View v = findText(root, text);
        while (v != null && !(v instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return (androidx.recyclerview.widget.RecyclerView) v;
    }

    /** The list row that holds the given text. */
    public static View rowShowing(View root, String text) {
        View v = findText(root, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The parameters of the last request the backend received on the path. */
    public static java.util.Map<String, String> lastParams(String path) {
        java.util.Map<String, String> p = null;
        for (backend.BackendServer.Recorded r : backend.BackendServer.requests()) {
            if (r.path.equals(path)) p = r.params;
        }
        return p;
    }

    /** Clicks after the app-wide 500 ms double-click guard has passed. */
    public static void click(View v) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name and "url" extra of the next screen started from the activity or the app. */
    public static String nextStarted(android.app.Activity from) {
        android.content.Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) return null;
        String url = i.getStringExtra("url");
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + (url != null ? " " + url : "");
    }

    public static boolean requested(String path) {
        return backend.BackendServer.requests().stream().anyMatch(r -> r.path.equals(path));
    }
}
