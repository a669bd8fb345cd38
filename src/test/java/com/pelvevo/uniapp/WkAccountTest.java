package com.pelvevo.uniapp;

import static com.pelvevo.homemoudle.HomeTestSupport.lastParams;
import static com.pelvevo.homemoudle.HomeTestSupport.requested;
import static com.pelvevo.homemoudle.HomeTestSupport.waitFor;
import static com.pelvevo.uniapp.WkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;

import com.pelvevo.vip.R;
import com.pelvevo.vip.db.VipDatabase;
import com.pelvevo.vip.ui.login.LoginActivity;
import com.pelvevo.vip.util.Utils;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The WK account plug-in's sign-in (login), through the uni-app host. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "uniapp/AndroidManifest.xml", shadows = ClassPathDexFile.class)
public class WkAccountTest {

    private UniAppHost host;

    @Before
    public void setUp() throws Exception {
        host = start();
    }

    @Test
    public void loginByPasswordKeepsAndAnswersTheToken() throws Exception {
        host.call("WKSdkModule", "login", "{}");
        Activity login = host.open(host.page);
        assertTrue(login instanceof LoginActivity);
        signIn(login, PHONE, PASSWORD);
        waitFor(login::isFinishing);
        host.close(login);
        String token = MMKV.defaultMMKV().decodeString("token");
        assertEquals("{\"code\":\"success\",\"token\":\"" + token + "\"}", host.answer());
        assertEquals("e6c0fd424827cde17975d3959c4b5c34", lastParams("/sp/entrance/app/login").get("password"));
        waitFor(() -> storedToken().equals(token));
    }

    private static String storedToken() {
        VipDatabase db = Utils.getVipDatabase();
        try (Cursor c = db.getOpenHelper().getReadableDatabase()
                .query("SELECT token FROM tb_token WHERE user_name = ?", new Object[]{PHONE})) {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            db.close();
        }
    }

    @Test
    public void loginBySmsCode() throws Exception {
        host.call("WKSdkModule", "login", "{}");
        Activity login = host.open(host.page);
        type(login, R.id.vip_phone_form, PHONE);
        login.findViewById(R.id.send_code).performClick();
        type(login, R.id.login_sms_code, smsCode(PHONE));
        login.findViewById(R.id.vip_login_login).performClick();
        waitFor(login::isFinishing);
        host.close(login);
        assertTrue(host.answer().startsWith("{\"code\":\"success\",\"token\":"));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheScreenStays() throws Exception {
        host.call("WKSdkModule", "login", "{}");
        Activity login = host.open(host.page);
        signIn(login, PHONE, "Wk654321");
        waitFor(() -> requested("/sp/entrance/app/login"));
        Thread.sleep(300);
        UniAppHost.idle();
        assertFalse(login.isFinishing());
        assertNull(MMKV.defaultMMKV().decodeString("token"));
    }

    @Test
    public void incompleteFormsAreRefused() throws Exception {
        host.call("WKSdkModule", "login", "{}");
        Activity login = host.open(host.page);
        login.findViewById(R.id.send_code).performClick();
        Thread.sleep(300);
        assertFalse(requested("/sp/entrance/sms/login_code"));
        type(login, R.id.vip_phone_form, "1390000");
        type(login, R.id.login_sms_code, "123456");
        assertFalse(login.findViewById(R.id.vip_login_login).isEnabled());
        type(login, R.id.vip_phone_form, PHONE);
        assertTrue(login.findViewById(R.id.vip_login_login).isEnabled());
    }

    @Test
    public void cancelledLoginAnswersFailure() throws Exception {
        host.call("WKSdkModule", "login", "{}");
        Activity login = host.open(host.page);
        login.findViewById(R.id.vip_exit_login).performClick();
        host.close(login);
        assertEquals("{\"code\":\"fail\",\"errorMsg\":\"user cancel login\"}", host.answer());
    }
}
