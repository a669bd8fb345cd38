package com.pelvevo.uniapp;

import static com.pelvevo.homemoudle.HomeTestSupport.lastParams;
import static com.pelvevo.uniapp.WkTestSupport.*;
import static org.junit.Assert.*;

import com.google.gson.JsonElement;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A signed-in account's authorization code (loginOther) and the token refresh it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "uniapp/AndroidManifest.xml", shadows = ClassPathDexFile.class)
public class WkTokenTest {

    private UniAppHost host;

    @Before
    public void setUp() throws Exception {
        host = start();
    }

    private String issuedCode() {
        String code = null;
        for (JsonElement c : backend.BackendServer.table("wkAuthCodes")) {
            code = c.getAsJsonObject().get("code").getAsString();
        }
        return code;
    }

    @Test
    public void loginOtherAnswersAnAuthorizationCode() throws Exception {
        keepToken("wk-valid-token", "wk-valid-refresh-token");
        host.call("WKSdkModule", "loginOther", "{}");
        String answer = host.answer();
        assertEquals("{\"code\":\"success\",\"authCode\":\"" + issuedCode() + "\"}", answer);
        assertEquals("wk-valid-token", lastParams("/sp/entrance/app/code").get("token"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        keepToken("wk-expired-token", "wk-refresh-token");
        host.call("WKSdkModule", "loginOther", "{}");
        assertTrue(host.answer().startsWith("{\"code\":\"success\",\"authCode\":"));
        String token = MMKV.defaultMMKV().decodeString("token");
        assertNotEquals("wk-expired-token", token);
        assertEquals("wk-refresh-token", lastParams("/sp/entrance/app/refresh_token").get("refresh_token"));
        assertEquals(token, lastParams("/sp/entrance/app/code").get("token"));
    }
}
