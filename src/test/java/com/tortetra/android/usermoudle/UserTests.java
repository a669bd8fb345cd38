package com.tortetra.android.usermoudle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.settings.UserProtocolPrefs;
import com.tortetra.android.common.utils.JsonUtils;

import java.io.InputStream;
import java.time.Duration;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app as it starts after the agreement, with the backend stand-in on the app's base URL. */
final class UserTests {

    /** The public half of the backend stand-in's QR-login key (seed.json "qrCrypto"). */
    static final String QR_PUBLIC_KEY = "048736507980e46dfb78ea1c003748ab967c83074c8c01543f7a7552f395363b"
            + "87d8dcc90e7caf584fd559a086dc66c0a1cf694afda81aacb3eac2231a702784b7";

    private UserTests() {
    }

    /**
     * The backend on a free port, reseeded for each test; the app's base URL points at it (read
     * once by the app, so this runs before the app first loads it). Tests of one class share the
     * app's singletons, so the stored user is cleared.
     */
    static void startApp() {
        String base = BackendServer.start(0);
        System.setProperty("app.base.url", base);
        System.setProperty("app.umeng.url", base + "umeng/");
        System.setProperty("app.nfc.url", base + "nfc/");
        System.setProperty("app.nfc.publickey", BackendServer.nfcPublicKey());
        System.setProperty("app.qr.publickey", QR_PUBLIC_KEY);
        UserProtocolPrefs.setAgreeUserProtocol(true);
        ((BaseApp) RuntimeEnvironment.getApplication()).initModuleData();
        UserLocalStore.getInstance().setUserInfo(null);
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (network answers
     * arrive on other threads).
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = firstText(toast.getView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static long requests(String path) {
        return BackendServer.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** The newest SMS code the backend sent to the phone. */
    static String smsCode(String phone) {
        String code = null;
        for (com.google.gson.JsonElement e : BackendServer.table("smsCodes")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /** Signs the user in on the backend and stores the answer as the login screen does. */
    static UserInfo signIn(String username, String password) throws Exception {
        String token = JsonParser.parseString(http("authing/login/username",
                "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}")).getAsJsonObject().get("token").getAsString();
        UserInfo user = JsonUtils.fromDataField(http("yazhou/user/user/selByUser?authToken=" + token, ""), UserInfo.class);
        UserLocalStore.getInstance().setUserInfo(user);
        return user;
    }

    private static String http(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static JsonObject user(String id) {
        for (com.google.gson.JsonElement e : BackendServer.table("users")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
