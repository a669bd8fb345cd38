package com.tortetra.android.payment_moudle;

import static com.pelvevo.homemoudle.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.globalbeans.url.WebUrlBean;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.webview.JsBridge;
import com.tortetra.android.common.webview.WebViews;
import com.tortetra.android.common.webview.jsbridgeweb.BridgeWebView;
import com.tortetra.android.payment_moudle.view.PayMainActivity;
import com.tortetra.android.payment_moudle.wxpay.WxPayManager;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** A page's order paid at the cashier (WeChat Pay, Alipay), the answer reaching the page. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    private BaseWebActivity page;
    private ShadowWebView web;

    @Before
    public void setUp() {
        startApp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViews.openUrlInContext(new WebUrlBean(AppConfig2.BASE_URL + "app-h5/order.html"), host);
        page = Robolectric.buildActivity(BaseWebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        web = shadowOf((WebView) ((BridgeWebView) page.findViewById(com.tortetra.android.common.R.id.webView)).getView());
    }

    /** The page asks the app to pay its order (without the optional fields); the cashier the app opens for it. */
    private PayMainActivity pay(String clientId) {
        ((JsBridge) web.getJavascriptInterface("__android_yzbapp")).pay("{\"__yzbapp_js_success_name\":\"paid\",\"__yzbapp_js_fail_name\":\"unpaid\","
                + "\"body\":\"工作午餐\",\"clientId\":\"" + clientId + "\",\"out_trade_no\":\"GD2024060101\",\"total_fee\":\"3500\"}");
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(PayMainActivity.class.getName(), open.getComponent().getClassName());
        PayMainActivity cashier = Robolectric.buildActivity(PayMainActivity.class, open).setup().get();
        waitFor(() -> requested("/api/getPaymentChannels"));
        waitFor(() -> cashier.findViewById(R.id.layout_ali_pay).getVisibility() == View.VISIBLE);
        return cashier;
    }

    @Test
    public void weChatPayIsOrderedForTheChosenChannelAndItsPaidAnswerReachesThePage() {
        PayMainActivity cashier = pay("park-canteen");
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.layout_wx_pay).getVisibility());
        cashier.findViewById(R.id.pay_tv_pay).performClick();
        waitFor(() -> BackendServer.table("payOrders").size() == 1);
        assertEquals("weixin", BackendServer.table("payOrders").get(0).getAsJsonObject().get("channel").getAsString());
        assertEquals("NOTPAY", BackendServer.table("payOrders").get(0).getAsJsonObject().get("status").getAsString());
        // WeChat is not installed here: unpaid
        waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(cashier.isFinishing());

        // WeChat's answer "paid", as its SDK would hand it over
        WxPayManager.getInstance(cashier).onPayResult(0, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.isFinishing());
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:__yzbapp_js_bridge_callback('paid'"));
    }

    @Test
    public void alipayIsOrderedForAnAlipayOnlyMerchantAndLeavingUnpaidTellsThePage() {
        PayMainActivity cashier = pay("park-parking");
        assertEquals(View.GONE, cashier.findViewById(R.id.layout_wx_pay).getVisibility());
        cashier.findViewById(R.id.pay_tv_pay).performClick();
        waitFor(() -> BackendServer.table("payOrders").size() == 1);
        assertEquals("zhifubao", BackendServer.table("payOrders").get(0).getAsJsonObject().get("channel").getAsString());
        // no Alipay app here: unpaid
        waitFor(() -> "支付失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        cashier.findViewById(R.id.pay_im_top_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.isFinishing());
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:__yzbapp_js_bridge_callback('unpaid'"));
    }
}
