package com.pelvevo.uniapp;

import static com.pelvevo.uniapp.WkTestSupport.*;
import static org.junit.Assert.*;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** WK pay through WeChat, and the WeChat mini-program, from the uni-app host. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "uniapp/AndroidManifest.xml", shadows = ClassPathDexFile.class)
public class WkPayTest {

    private UniAppHost host;

    @Before
    public void setUp() throws Exception {
        host = start();
        keepToken("wk-valid-token", "wk-valid-refresh-token");
    }

    @Test
    public void payCreatesTheOrderAndAnswersUnpaid() throws Exception {
        host.call("PayPlugin", "pay", "{\"out_trade_no\":\"P20240501001\",\"sign\":\"c0ffee\",\"total_fee\":\"500\","
                + "\"body\":\"停车费\",\"clientId\":\"smartpark-h5\"}");
        String answer = host.answer();
        assertTrue(answer, answer.contains("status:2,message:{\"code\":\"fail\",\"errorMsg\":\"未安装微信\"}"));
        assertEquals("bearer wk-valid-token", backend.BackendServer.requests().get(0).headers.get("authorization"));
        JsonObject order = backend.BackendServer.table("wkOrders").get(0).getAsJsonObject();
        assertEquals("P20240501001", order.get("out_trade_no").getAsString());
        assertEquals("WECHAT_PAY", order.get("pay_type").getAsString());
        assertEquals("1", order.get("user_id").getAsString());
        assertEquals("UNPAID", order.get("status").getAsString());
    }

    @Test
    public void launchMiniAsksWeChatForTheMiniProgram() throws Exception {
        ShadowLog.clear();
        host.call("WKSdkModule", "launchMini", "{\"userName\":\"gh_0a1b2c3d4e5f\",\"path\":\"pages/index/index\"}");
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }
}
