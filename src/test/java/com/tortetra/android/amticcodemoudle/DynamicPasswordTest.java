package com.tortetra.android.amticcodemoudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.tortetra.android.amticcodemoudle.activity.AmPWDActivity;
import com.tortetra.android.amticcodemoudle.activity.AmPWDManualFillActivity;
import com.tortetra.android.amticcodemoudle.bean.MFADataBean;
import com.tortetra.android.amticcodemoudle.view.AmPWDCodeView;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.ServiceClient;
import com.tortetra.android.usermoudle.api.UserService;
import com.tortetra.android.usermoudle.session.SessionManager;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The dynamic-password screen of a signed-in user with no binding on the sign-in service: a secret
 * entered by hand gives the live TOTP code, and a scanned QR code without a secret is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPasswordTest {
    /** RFC 6238's SHA-1 test key "12345678901234567890" in Base32. */
    private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    private AmPWDActivity screen;

    @Before
    public void open() throws InterruptedException {
        System.setProperty("app.base.url", BackendServer.start(0));
        UserInfo user = new UserInfo();
        user.setUser(new UserInfo.AuthUser());
        user.getUser().setId("u-7001");
        user.getUser().setToken("tok-7001");
        AppContext.getInstance().register(SessionManager.getInstance());
        SessionManager.getInstance().saveUserInfo(user);
        screen = Robolectric.buildActivity(AmPWDActivity.class).setup().get();
        // The binding query goes out as the screen opens.
        awaitBindingQuery(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ampwd_bind_btn).getVisibility());
    }

    /** Waits for one more binding query than the given count, then lets its reply reach the main thread. */
    private static void awaitBindingQuery(long before) throws InterruptedException {
        for (int i = 0; i < 300 && bindingQueries() == before; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long bindingQueries() {
        return BackendServer.requests().stream().filter(r -> r.path.equals("/api/v2/mfa/authenticator")).count();
    }

    /** The RFC 6238 code (HMAC-SHA1, 6 digits) of a 30-second step, from the raw key. */
    private static String expected(long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "RAW"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int o = h[h.length - 1] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%06d", bin % 1_000_000);
    }

    private ShadowActivity.IntentForResult choose(int option) {
        screen.findViewById(R.id.ampwd_bind_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void aSecretEnteredByHandShowsTheLiveCode() throws Exception {
        Intent fill = choose(R.id.ampwd_dialog_manual).intent;
        AmPWDManualFillActivity form = Robolectric.buildActivity(AmPWDManualFillActivity.class, fill).setup().get();
        ((EditText) form.findViewById(R.id.ampwd_add_servicename)).setText("Acme");
        ((EditText) form.findViewById(R.id.ampwd_add_servicedesc)).setText("alice");
        ((EditText) form.findViewById(R.id.ampwd_add_servicsecret)).setText(SECRET);
        form.findViewById(R.id.ampwd_add_commit).performClick();

        if (System.currentTimeMillis() % 30_000 > 27_000) {
            Thread.sleep(3_500); // not at the end of a step
        }
        shadowOf(screen).receiveResult(fill, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        long step = System.currentTimeMillis() / 30_000;
        shadowOf(Looper.getMainLooper()).idle();
        AmPWDCodeView code = screen.findViewById(R.id.ampwd_my_code);
        assertEquals(expected(step), code.getContent());
        assertEquals("Acme", ((TextView) screen.findViewById(R.id.ampwd_service_name)).getText().toString());
        // Bound only here, not on the sign-in service: the header offers to delete it.
        assertEquals("删除", ((TextView) screen.findViewById(R.id.cmn_head_right_oper_tv)).getText().toString());

        // The next step's code replaces it when that step starts.
        Thread.sleep(30_000 - System.currentTimeMillis() % 30_000 + 100);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(expected(step + 1), code.getContent());
    }

    @Test
    public void aRequestNamingAnotherBaseUrlInItsHeaderGoesToThatBaseUrl() {
        String other = AppConfig2.BASE_URL.replace("127.0.0.1", "localhost");
        Map<String, String> headers = new HashMap<>();
        headers.put("BASE_URL", other);
        new ServiceClient<>(UserService.class).getService().getAuthenticator(headers, new HashMap<>()).blockingFirst();
        BackendServer.Recorded last = BackendServer.requests().get(BackendServer.requests().size() - 1);
        assertEquals("/api/v2/mfa/authenticator", last.path);
        assertEquals(other.substring("http://".length(), other.length() - 1), last.headers.get("host"));
    }

    @Test
    public void aScannedCodeWithoutSecretIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent scan = choose(R.id.ampwd_dialog_qrcode).intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("qr_scan_result", "otpauth://totp/Acme:alice?issuer=Acme&digits=6"));
        assertEquals("错误的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(MfaDataStore.getInstance().loadMfaData());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ampwd_bind_btn).getVisibility());
    }

    /** Stores a hand-entered record of the test key, as the manual form would. */
    private static void storeSecret() {
        MFADataBean bean = new MFADataBean();
        bean.setSecret(SECRET);
        bean.setInterval(30);
        bean.setDigits(6);
        MfaDataStore.getInstance().saveMfaData(bean);
    }

    @Test
    public void aBindingReplyAfterTheScreenClosedStartsNoTicks() throws Exception {
        storeSecret();
        long asked = bindingQueries();
        ActivityController<AmPWDActivity> closed = Robolectric.buildActivity(AmPWDActivity.class).create().destroy();
        awaitBindingQuery(asked);
        Field handler = AmPWDActivity.class.getDeclaredField("refreshHandler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(closed.get())).hasMessages(1));
        MfaDataStore.getInstance().saveMfaData(null);
    }

    @Test
    public void aFailedBindingQueryOffersNoLocalOnlyDelete() throws Exception {
        storeSecret();
        int port = URI.create(BackendServer.baseUrl()).getPort();
        BackendServer.stop();
        try {
            AmPWDActivity offline = Robolectric.buildActivity(AmPWDActivity.class).setup().get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("解绑", ((TextView) offline.findViewById(R.id.cmn_head_right_oper_tv)).getText().toString());
        } finally {
            BackendServer.start(port);
            MfaDataStore.getInstance().saveMfaData(null);
        }
    }
}
