package com.pelvevo.uniapp;

import static com.pelvevo.homemoudle.HomeTestSupport.lastParams;
import static com.pelvevo.homemoudle.HomeTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.login.LoginActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** O1: the WK account plug-in's sign-in, through the uni-app host. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "uniapp/AndroidManifest.xml", shadows = ClassPathDexFile.class)
public class WkAccountTest {

    private UniAppHost host;

    @Before
    public void setUp() throws Exception {
        System.setProperty("app.base.url", backend.BackendServer.start(0));
        host = new UniAppHost();
    }

    @Test
    public void loginByPasswordAnswersTheToken() throws Exception {
        host.call("WKSdkModule", "login", "{}");
        Activity login = host.open(host.page);
        assertTrue(login instanceof LoginActivity);
        ((TabLayout) login.findViewById(R.id.login_tab_layout)).getTabAt(1).select();
        UniAppHost.idle();
        ((EditText) login.findViewById(R.id.vip_phone_form)).setText("13900000001");
        ((EditText) login.findViewById(R.id.vip_login_pwd)).setText("Wk123456");
        UniAppHost.idle();
        login.findViewById(R.id.vip_login_login).performClick();
        waitFor(login::isFinishing);
        host.close(login);
        String token = MMKV.defaultMMKV().decodeString("token");
        assertEquals("{\"code\":\"success\",\"token\":\"" + token + "\"}", host.answer());
        assertEquals("e6c0fd424827cde17975d3959c4b5c34", lastParams("/sp/entrance/app/login").get("password"));
    }
}
