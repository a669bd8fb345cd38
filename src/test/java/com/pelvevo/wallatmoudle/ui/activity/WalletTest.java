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

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.wallatmoudle.R;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet from the mine tab's wallet card, opened and used against the backend stand-in. */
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

    /** Types the pay password into the password dialog the screen shows. */
    static void enterPassword(androidx.fragment.app.FragmentActivity a, String password) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("PasswordDialog") != null);
        View dialog = a.getSupportFragmentManager().findFragmentByTag("PasswordDialog").requireView();
        ((EditText) dialog.findViewById(R.id.wallet_password_dialog_input)).setText(password);
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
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

    /** A request of the signed-in app user, sent past the app (as from another phone). */
    private static void postAsUser(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("auth-token", com.tortetra.android.common.AppContext.getInstance().getUserModule().getUserInfo().getUser().getToken());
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
        // the face SDK's own screen takes over; its check cannot pass on this device, and its reason is shown
        com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity sdk =
                open(com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity.class, next(cert));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.tencent.cloud.huiyansdkface.facelight.ui.widget.TipDialog);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不再尝试").performClick();
        waitFor(() -> sdk.findViewById(com.tortetra.android.usermoudle.R.id.exit_button) != null);
        sdk.findViewById(com.tortetra.android.usermoudle.R.id.exit_button).performClick();
        assertEquals(com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk.NOT_AVAILABLE, next(cert).getStringExtra("error"));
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

    @Test
    public void walletHomeShowsTheBalanceAndCashesOutToABoundCardWithThePayPassword() {
        signIn("zhaoliu", "Zl123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WalletActivity home = open(WalletActivity.class, openFromCard(main));
        CheckBox show = home.findViewById(R.id.wallet_balance_t);
        waitFor(() -> requested("/wallet/balance"));
        show.performClick();
        if (!show.isChecked()) show.performClick();
        waitFor(() -> "268.50".equals(text(home, R.id.wallet_balance)));

        home.findViewById(R.id.cmn_head_right_oper_tv).performClick();
        WalletCashOutActivity out = open(WalletCashOutActivity.class, next(home));
        waitFor(() -> "工商银行(1234)".equals(text(out, R.id.wallet_cash_bank)));
        assertEquals("268.50", text(out, R.id.wallet_cash_out_quantity));
        type(out, R.id.wallet_cash_out_quantity, "100");
        out.findViewById(R.id.unlock_edit_item_commit).performClick();
        enterPassword(out, "135790");
        WalletCashOutOkActivity done = open(WalletCashOutOkActivity.class, next(out));
        assertEquals("提现成功", text(done, R.id.wallet_cash_out_text));
        assertEquals("168.50", wallet("u-1004").get("balance").getAsString());
        assertEquals("1", lastParams("/wallet/withdraw").get("cardId"));
    }

    @Test
    public void aCardPickedInThePickerStaysTheWithdrawCardWhenThePickerIsReopenedAndCancelled() {
        signIn("zhaoliu", "Zl123456");
        WalletCashOutActivity out = Robolectric.setupActivity(WalletCashOutActivity.class);
        waitFor(() -> "工商银行(1234)".equals(text(out, R.id.wallet_cash_bank)));
        out.findViewById(R.id.usr_edit_item_lo).performClick();
        OptionPicker picker = (OptionPicker) ShadowDialog.getLatestDialog();
        picker.getWheelView().setValue(1);
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("建设银行(5678)", text(out, R.id.wallet_cash_bank));

        out.findViewById(R.id.usr_edit_item_lo).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertEquals("建设银行(5678)", text(out, R.id.wallet_cash_bank));
        type(out, R.id.wallet_cash_out_quantity, "100");
        out.findViewById(R.id.unlock_edit_item_commit).performClick();
        enterPassword(out, "135790");
        waitFor(() -> requested("/wallet/withdraw"));
        assertEquals("2", lastParams("/wallet/withdraw").get("cardId"));
    }

    @Test
    public void aWrongPayPasswordIsRefusedAndACashOutAboveTheBalanceIsRefusedByTheBackend() throws Exception {
        signIn("zhaoliu", "Zl123456");
        WalletCashOutActivity out = Robolectric.setupActivity(WalletCashOutActivity.class);
        waitFor(() -> "¥268.50".equals(text(out, R.id.wallet_cashier_bank)));
        type(out, R.id.wallet_cash_out_quantity, "300");
        out.findViewById(R.id.unlock_edit_item_commit).performClick();
        assertEquals("可提现金额不足", toast());

        type(out, R.id.wallet_cash_out_quantity, "200");
        out.findViewById(R.id.unlock_edit_item_commit).performClick();
        enterPassword(out, "000000");
        Intent failed = next(out);
        assertEquals("支付密码错误", failed.getStringExtra("test2"));
        assertEquals("268.50", wallet("u-1004").get("balance").getAsString());

        // the balance changed elsewhere after the screen loaded it
        WalletCashOutActivity again = Robolectric.setupActivity(WalletCashOutActivity.class);
        waitFor(() -> "¥268.50".equals(text(again, R.id.wallet_cashier_bank)));
        postAsUser("wallet/withdraw?cardId=2&amount=100&payPassword=135790");
        type(again, R.id.wallet_cash_out_quantity, "200");
        again.findViewById(R.id.unlock_edit_item_commit).performClick();
        enterPassword(again, "135790");
        failed = next(again);
        assertEquals("受理失败!", failed.getStringExtra("test"));
        assertEquals("可提现余额不足", failed.getStringExtra("test2"));
        assertEquals("168.50", wallet("u-1004").get("balance").getAsString());
    }

    @Test
    public void billsByTabAndPageWithTheMonthsSummaryThenABillsDetailAndItsRefund() {
        signIn("zhaoliu", "Zl123456");
        WalletActivity home = Robolectric.setupActivity(WalletActivity.class);
        click(home.findViewById(R.id.wallet_detailed));
        WalletBillDetailsActivity bills = open(WalletBillDetailsActivity.class, next(home));
        waitFor(() -> "支出 ¥347.90".equals(text(bills, R.id.wallet_bill_expense)));
        assertEquals("收入 ¥200.00", text(bills, R.id.wallet_bill_income));
        assertEquals(5, ((TabLayout) bills.findViewById(R.id.tab_main)).getTabCount());
        View page = bills.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView list = listShowing(page, "消费 洗衣房");
        assertEquals(10, list.getAdapter().getItemCount());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) list.getParent()).autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("2", lastParams("/wallet/bill/list").get("page"));

        rowShowing(page, "消费 洗衣房").performClick();
        WalletBillDetailActivity detail = open(WalletBillDetailActivity.class, next(bills));
        waitFor(() -> "-16.00".equals(text(detail, R.id.bill_amount)));
        assertNotNull(findText(detail.getWindow().getDecorView(), "DD202400011"));
        detail.findViewById(R.id.wallet_bill_refund_button).performClick();
        WalletSubscribeRefundActivity refund = open(WalletSubscribeRefundActivity.class, next(detail));
        assertEquals("16.00", text(refund, R.id.wallet_subscribe_refund_amount));
        refund.findViewById(R.id.wallet_subscribe_refund_button).performClick();
        assertEquals("请输入退款原因", toast());
        type(refund, R.id.wallet_subscribe_refund_remarks, "衣物未洗净");
        refund.findViewById(R.id.wallet_subscribe_refund_button).performClick();
        waitFor(refund::isFinishing);

        Intent refundDetail = new Intent(home, WalletBillDetailActivity.class).putExtra("billType", "refund").putExtra("foreignId", "TK10014");
        WalletBillDetailActivity process = open(WalletBillDetailActivity.class, refundDetail);
        waitFor(() -> "审批中".equals(text(process, R.id.item_dil_refund_t)));
        androidx.recyclerview.widget.RecyclerView steps = process.findViewById(R.id.item_dil_refund_recycle);
        assertEquals(3, steps.getAdapter().getItemCount());
    }

    @Test
    public void statisticsChartTheMonthsExpenseByDayOrMonthAndShareItByType() {
        signIn("zhaoliu", "Zl123456");
        WalletStatisticActivity stats = Robolectric.setupActivity(WalletStatisticActivity.class);
        waitFor(() -> text(stats, R.id.wallet_statistic_amount).startsWith("支出"));
        assertEquals("支出 ¥347.9  共12笔", text(stats, R.id.wallet_statistic_amount));
        assertEquals("消费 ¥297.9\n提现 ¥50.0", text(stats, R.id.wallet_statistic_ratio));
        com.github.mikephil.charting.charts.LineChart chart = stats.findViewById(R.id.wallet_statistic_chart);
        int today = java.time.LocalDate.now().getDayOfMonth();
        assertEquals(today, chart.getData().getDataSetByIndex(0).getValues().size());
        stats.findViewById(R.id.wallet_statistic_by_month).performClick();
        assertEquals(12, chart.getData().getDataSetByIndex(0).getValues().size());
    }

    @Test
    public void closingTheWalletTakesThePayPasswordAndTheCardRestoresIt() {
        signIn("zhaoliu", "Zl123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WalletActivity home = open(WalletActivity.class, openFromCard(main));
        home.findViewById(R.id.wallet_button_close).performClick();
        WalletCloseActivity close = open(WalletCloseActivity.class, next(home));
        close.findViewById(R.id.wallet_button_close).performClick();
        enterPassword(close, "135790");
        waitFor(home::isFinishing);
        assertEquals("1", wallet("u-1004").get("isCloseWallet").getAsString());

        MainActivity later = Robolectric.setupActivity(MainActivity.class);
        View card = walletCard(later);
        waitFor(() -> {
            card.findViewById(R.id.wallet_my_zt).performClick();
            return ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否恢复使用钱包") != null;
        });
        assertEquals("钱包已关闭", ((TextView) card.findViewById(R.id.wallet_my_zt)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(com.tortetra.android.common.R.id.tv_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wallet_password_dialog_input) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.wallet_password_dialog_input)).setText("135790");
        waitFor(() -> "立即进入".equals(((TextView) card.findViewById(R.id.wallet_my_zt_tv)).getText().toString())
                && !"钱包已关闭".equals(((TextView) card.findViewById(R.id.wallet_my_zt)).getText().toString()));
        assertEquals("0", wallet("u-1004").get("isCloseWallet").getAsString());
    }

    @Test
    public void thePayPasswordIsChangedWithTheOldOneAndResetWithAnSmsCode() {
        signIn("zhaoliu", "Zl123456");
        WalletActivity home = Robolectric.setupActivity(WalletActivity.class);
        home.findViewById(R.id.home_me_veriinfo_lo).performClick();
        WalletSafeSetActivity safe = open(WalletSafeSetActivity.class, next(home));
        safe.findViewById(R.id.wallet_safe_update).performClick();
        WalletChangePasswordActivity change = open(WalletChangePasswordActivity.class, next(safe));
        type(change, R.id.wallet_change_old, "111111");
        type(change, R.id.wallet_change_password1, "222222");
        type(change, R.id.wallet_change_password, "222222");
        change.findViewById(R.id.wallet_change_btn).performClick();
        waitFor(() -> "支付密码错误".equals(toast()));
        type(change, R.id.wallet_change_old, "135790");
        change.findViewById(R.id.wallet_change_btn).performClick();
        waitFor(change::isFinishing);
        assertEquals("222222", wallet("u-1004").get("payPassword").getAsString());

        safe.findViewById(R.id.wallet_safe_reset).performClick();
        WalletResettingPasswordActivity reset = open(WalletResettingPasswordActivity.class, next(safe));
        reset.findViewById(R.id.wallet_reset_send).performClick();
        waitFor(() -> smsCode("13800000004") != null);
        type(reset, R.id.wallet_reset_code, smsCode("13800000004"));
        type(reset, R.id.wallet_reset_password, "333333");
        type(reset, R.id.wallet_reset_password2, "333334");
        reset.findViewById(R.id.wallet_reset_commit).performClick();
        assertEquals("两次输入的密码不同", toast());
        type(reset, R.id.wallet_reset_password2, "333333");
        reset.findViewById(R.id.wallet_reset_commit).performClick();
        waitFor(reset::isFinishing);
        assertEquals("333333", wallet("u-1004").get("payPassword").getAsString());
    }

    @Test
    public void payCodePaySettingsAndARechargePaidAtTheCashierWithThePayPassword() {
        signIn("zhaoliu", "Zl123456");
        WalletActivity home = Robolectric.setupActivity(WalletActivity.class);
        click(home.findViewById(R.id.wallet_home_payment_code));
        WalletPayCodeActivity code = open(WalletPayCodeActivity.class, next(home));
        waitFor(() -> "向商家出示付款码".equals(text(code, R.id.wallet_pay_code_state)));
        assertTrue(text(code, R.id.wallet_pay_code_text).matches("28[0-9]{16}"));

        home.findViewById(R.id.home_me_atpwd_lo).performClick();
        WalletPaySetActivity set = open(WalletPaySetActivity.class, next(home));
        waitFor(() -> requested("/wallet/payset"));
        CheckBox sms = set.findViewById(R.id.wallet_pay_sms);
        CheckBox free = set.findViewById(R.id.wallet_pay_free);
        waitFor(() -> !sms.isChecked() && !free.isChecked() && lastParams("/wallet/payset") != null);
        sms.performClick();
        waitFor(() -> "1".equals(wallet("u-1004").get("smsPay").getAsString()));
        free.performClick();
        waitFor(() -> "1".equals(wallet("u-1004").get("userProFlag").getAsString()));
        assertEquals("0", wallet("u-1004").get("smsPay").getAsString());
        waitFor(() -> free.isChecked() && !sms.isChecked());

        home.findViewById(R.id.wallet_home_recharge).performClick();
        WalletRechargeActivity recharge = open(WalletRechargeActivity.class, next(home));
        type(recharge, R.id.wallet_recharge_amount, "50");
        recharge.findViewById(R.id.wallet_recharge_next).performClick();
        WalletCashierActivity cashier = open(WalletCashierActivity.class, next(recharge));
        assertEquals("¥ 50.00", text(cashier, R.id.wallet_cashier_amount));
        waitFor(() -> "工商银行(1234)".equals(text(cashier, R.id.wallet_cash_bank)));
        cashier.findViewById(R.id.wallet_cashier_btn).performClick();
        enterPassword(cashier, "135790");
        assertEquals("受理成功!", next(cashier).getStringExtra("test"));
        assertEquals("318.50", wallet("u-1004").get("balance").getAsString());
    }

    @Test
    public void theCardSendsASignedOutUserToLoginAndRefusesOneNotVerified() {
        MainActivity out = Robolectric.setupActivity(MainActivity.class);
        walletCard(out).findViewById(R.id.wallet_my_zt).performClick();
        assertEquals("LoginActivity", nextStarted(out));

        signIn();
        MainActivity unverified = Robolectric.setupActivity(MainActivity.class);
        walletCard(unverified).findViewById(R.id.wallet_my_zt).performClick();
        assertEquals("该用户未实名", toast());
        assertFalse(requested("/wallet/query"));
    }

    @Test
    public void aConfirmationThatDiffersFromTheFirstPasswordIsRefused() {
        WalletOpeningCipherActivity second = Robolectric.buildActivity(WalletOpeningCipherActivity.class,
                new Intent().putExtra("password", "246810")).setup().get();
        type(second, R.id.set_number, "246811");
        assertEquals("两次输入的密码不同", toast());
        second.findViewById(R.id.unlock_edit_item_commit).performClick();
        assertFalse(requested("/wallet/password/update"));
        type(second, R.id.set_number, "2468");
        assertFalse(second.findViewById(R.id.unlock_edit_item_commit).isClickable());
    }

    @Test
    public void theWeChatAnswerGoesToTheIcbcPayCallback() {
        com.icbc.ndf.jft.contants.PayResultVO[] got = new com.icbc.ndf.jft.contants.PayResultVO[1];
        com.icbc.ndf.jft.utils.PayUtils.PayCallBack before = com.icbc.ndf.jft.utils.PayUtils.callBack;
        com.icbc.ndf.jft.utils.PayUtils.callBack = r -> got[0] = r;
        try {
            com.pelvevo.wallatmoudle.WXEntryActivity entry = Robolectric.setupActivity(com.pelvevo.wallatmoudle.WXEntryActivity.class);
            assertEquals(com.icbc.ndf.jft.contants.Constants.JFT_PAY_WX_MINIPROGRAM, got[0].tranCode);
            assertTrue(entry.isFinishing());
        } finally {
            com.icbc.ndf.jft.utils.PayUtils.callBack = before;
        }
    }
}
