package com.pelvevo.uniapp;

import static com.pelvevo.homemoudle.HomeTestSupport.nextStarted;
import static com.pelvevo.homemoudle.HomeTestSupport.requested;
import static com.pelvevo.uniapp.WkTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A refused token refresh sends the user to the login route. Alone in its class: ARouter
 * starts a route without a caller from the context it was initialised with, once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "uniapp/AndroidManifest.xml", shadows = ClassPathDexFile.class)
public class WkLoginRouteTest {

    @Test
    public void refusedRefreshSendsTheUserToLogin() throws Exception {
        UniAppHost host = start();
        keepToken("wk-expired-token", "no-such-refresh-token");
        host.call("WKSdkModule", "loginOther", "{}");
        assertEquals("{\"code\":\"fail\",\"errorMsg\":\"get code error\"}", host.answer());
        assertTrue(requested("/sp/entrance/app/refresh_token"));
        assertEquals("LoginActivity", nextStarted(host.page));
    }
}
