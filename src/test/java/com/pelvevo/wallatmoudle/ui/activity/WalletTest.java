package com.pelvevo.wallatmoudle.ui.activity;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.wallatmoudle.R;
import com.tortetra.android.usermoudle.ui.face.FaceFailActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WL1/WL2: the wallet from the mine tab's wallet card, opened and used against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() {
        startApp();
    }

    /** The mine tab's wallet card of the main screen. */
    static View walletCard(MainActivity main) {
        ViewGroup column = (ViewGroup) main.findViewById(com.pelvevo.homemoudle.R.id.vp_main).getParent();
        ((TabLayout) column.getChildAt(column.getChildCount() - 1)).getTabAt(3).select();
        return main.findViewById(com.pelvevo.homemoudle.R.id.home_me_wallet);
    }

    /** Taps the card's wallet entry until it opens a screen (the first tap loads the wallet). */
    static Intent openFromCard(MainActivity main) {
        View entry = walletCard(main).findViewById(R.id.wallet_my_zt);
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            entry.performClick();
            return (opened[0] = started(main)) != null;
        });
        return opened[0];
    }

    /** The next screen the activity started, past the points card's sign-in dialog. */
    static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && i.getComponent().getClassName().endsWith("JFDialog")) i = shadowOf(from).getNextStartedActivity();
        return i;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity from) {
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = started(from)) != null);
        return opened[0];
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String smsCode(String phone) {
        String code = null;
        for (JsonElement e : BackendServer.table("smsCodes")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) code = e.getAsJsonObject().get("code").getAsString();
        }
        return code;
    }

    static JsonObject wallet(String userId) {
        for (JsonElement e : BackendServer.table("wallets")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** lisi (real-name verified, no wallet) is seeded locked: unlocked with the SMS code first. */
    static void signInLisi() throws Exception {
        post("yazhou/user/user/sendCode?mobile=13800000002");
        post("yazhou/user/user/userUnlock?mobile=13800000002&idCardNum=4518&verificationCode=" + smsCode("13800000002"));
        signIn("lisi", "Ls123456");
    }

    private static void post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.getInputStream().close();
    }

    @Test
    public void walletOpensFromTheCardThroughCertificateFaceCheckSmsCodePasswordAndProtocol() throws Exception {
        signInLisi();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WalletOpeningActivity opening = open(WalletOpeningActivity.class, openFromCard(main));
        ((CheckBox) opening.findViewById(R.id.usr_login_agreecheck)).setChecked(true);
        opening.findViewById(R.id.unlock_edit_item_commit).performClick();

        WalletOpeningCertificateActivity cert = open(WalletOpeningCertificateActivity.class, next(opening));
        type(cert, R.id.wallet_certificate_name, "李四");
        type(cert, R.id.wallet_certificate_idcard, "110101199003074518");
        type(cert, R.id.wallet_certificate_bankcard, "6222021234567890123");
        cert.idCardImage = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cert.sourceImage = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cert.findViewById(R.id.unlock_edit_item_commit).performClick();
        // the face service is a stand-in that cannot check a face here
        assertEquals(FaceFailActivity.class.getName(), next(cert).getComponent().getClassName());
        // the face check passing, as the face service answers it
        new FaceVerifyCallback(cert, "李四", "110101199003074518", "6222021234567890123").onSuccess("{\"data\":{\"photo\":\"ZmFjZQ==\"}}");

        WalletOpeningCodeActivity code = open(WalletOpeningCodeActivity.class, next(cert));
        assertEquals("验证码已发送至+86 138****02", text(code, R.id.wallet_password_title2));
        type(code, R.id.set_number, smsCode("13800000002"));

        WalletOpeningCipherActivity first = open(WalletOpeningCipherActivity.class, next(main));
        type(first, R.id.set_number, "246810");
        WalletOpeningCipherActivity second = open(WalletOpeningCipherActivity.class, next(first));
        assertEquals("再次确认支付密码", text(second, R.id.wallet_password_title));
        type(second, R.id.set_number, "246810");
        second.findViewById(R.id.unlock_edit_item_commit).performClick();

        Intent protocol = next(main);
        assertEquals("电子钱包账户卡签约", protocol.getStringExtra("title"));
        WalletProtocolActivity sign = open(WalletProtocolActivity.class, protocol);
        sign.findViewById(R.id.wallet_protocol_sign).performClick();
        WalletOpeningOkActivity ok = open(WalletOpeningOkActivity.class, next(sign));
        ok.findViewById(R.id.unlock_edit_item_commit).performClick();
        assertEquals(WalletActivity.class.getName(), next(ok).getComponent().getClassName());

        JsonObject w = wallet("u-1002");
        assertEquals("246810", w.get("payPassword").getAsString());
        assertEquals("1", w.get("mediumIdProStatus").getAsString());
        JsonObject card = w.getAsJsonArray("cards").get(0).getAsJsonObject();
        assertEquals("ICBC 0123", card.get("bankCode").getAsString() + " " + card.get("bindMediumNo").getAsString());
    }
}
