package com.tortetra.android.usermoudle;

import static com.tortetra.android.usermoudle.UserTests.await;
import static com.tortetra.android.usermoudle.UserTests.lastToast;
import static com.tortetra.android.usermoudle.UserTests.requests;
import static com.tortetra.android.usermoudle.UserTests.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.usermoudle.ui.login.LoginActivity;
import com.tortetra.android.usermoudle.ui.login.LoginCenterActivity;
import com.tortetra.android.usermoudle.ui.login.UnlockActivity;
import com.tortetra.android.usermoudle.ui.useridcs.UserIdChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Signing in on the login screen, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        UserTests.startApp();
        login = Robolectric.setupActivity(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.usr_login_agreecheck)).setChecked(true);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void phoneAndSmsCodeSignInStoresTheUserAndAsksForTheIdentityType() {
        type(R.id.usr_login_phone, "13800000001");
        login.findViewById(R.id.usr_tv_verification).performClick();
        await(() -> smsCode("13800000001") != null);
        type(R.id.usr_login_verification, smsCode("13800000001"));
        login.findViewById(R.id.usr_login_btn).performClick();
        await(login::isFinishing);

        assertEquals("u-1001", AppContext.getInstance().getUserModule().getUserInfo().getUser().getId());
        assertEquals(UserIdChooseActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, requests("/yazhou/user/user/selByUser"));
        // the push alias is the user's id, at the push service's stand-in
        await(() -> requests("/umeng/push/alias") > 0);
        assertEquals("u-1001", BackendServer.requests().stream().filter(r -> r.path.equals("/umeng/push/alias"))
                .findFirst().get().params.get("alias"));
        assertFalse(ShadowToast.showedToast("need init UMeng moudle"));
    }

    private JsonObject qrAfterConfirming(long timestamp) throws Exception {
        UserTests.signIn("zhangsan", "Zs123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginCenterActivity.class)
                .putExtra("randomId", "qr-0001").putExtra("timestamp", String.valueOf(timestamp));
        LoginCenterActivity center = Robolectric.buildActivity(LoginCenterActivity.class, intent).setup().get();
        await(() -> requests("/api/login/loginByQrCodeToken") == 1);
        center.findViewById(R.id.usr_login_center_ok).performClick();
        await(() -> requests("/api/login/loginByQrCodeToken") == 2);
        await(center::isFinishing);
        return BackendServer.table("qrLogins").get(0).getAsJsonObject();
    }

    @Test
    public void scannedQrCodeIsConfirmedWithTheEncryptedToken() throws Exception {
        JsonObject qr = qrAfterConfirming(System.currentTimeMillis());

        assertEquals("confirmed", qr.get("status").getAsString());
        assertEquals("u-1001", qr.get("userId").getAsString());
        assertFalse(BackendServer.requests().get(BackendServer.requests().size() - 1).body.contains("qr-0001"));
    }

    @Test
    public void expiredQrCodeIsNotConfirmed() throws Exception {
        JsonObject qr = qrAfterConfirming(System.currentTimeMillis() - 10 * 60_000L);

        assertEquals("waiting", qr.get("status").getAsString());
    }

    @Test
    public void emptyPhoneSendsNoCode() {
        login.findViewById(R.id.usr_tv_verification).performClick();

        assertEquals("手机号不能为空", lastToast());
        assertEquals(0, requests("/authing/sms/send"));
    }

    @Test
    public void wrongCodeIsRefusedAndNobodyIsSignedIn() {
        type(R.id.usr_login_phone, "13800000001");
        login.findViewById(R.id.usr_tv_verification).performClick();
        await(() -> smsCode("13800000001") != null);
        String wrong = smsCode("13800000001").equals("000000") ? "111111" : "000000";
        type(R.id.usr_login_verification, wrong);
        login.findViewById(R.id.usr_login_btn).performClick();
        await(() -> "验证码错误或已过期".equals(lastToast()));

        assertFalse(AppContext.getInstance().getUserModule().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void fifthWrongPasswordLocksTheAccountAndOffersUnlock() throws Exception {
        login.findViewById(R.id.usr_login_type_account).performClick();
        for (int i = 1; i <= 5; i++) {
            type(R.id.usr_login_phone, "zhangsan");
            type(R.id.usr_login_verification, "bad" + i);
            Thread.sleep(550); // the login button ignores taps within 500 ms of the last one
            login.findViewById(R.id.usr_login_btn).performClick();
            long sent = i;
            await(() -> requests("/authing/login/username") == sent);
        }
        await(() -> login.getSupportFragmentManager().getFragments().size() > 0);

        assertTrue(UserTests.user("u-1001").get("locked").getAsBoolean());
        assertNull(AppContext.getInstance().getUserModule().getUserInfo());
    }

    @Test
    public void lockedAccountIsUnlockedWithCodeAndIdCardEnding() {
        UnlockActivity unlock = Robolectric.setupActivity(UnlockActivity.class);
        ((EditText) unlock.findViewById(R.id.unlock_item_phone)).setText("13800000002");
        unlock.findViewById(R.id.unlock_tv_verification).performClick();
        await(() -> smsCode("13800000002") != null);
        ((EditText) unlock.findViewById(R.id.unlock_login_idcard)).setText("4518");
        ((EditText) unlock.findViewById(R.id.unlock_login_verification)).setText(smsCode("13800000002"));
        unlock.findViewById(R.id.unlock_edit_item_commit).performClick();
        await(unlock::isFinishing);

        assertFalse(UserTests.user("u-1002").get("locked").getAsBoolean());
    }

    @Test
    public void wrongIdCardEndingIsRefusedAndTheAccountStaysLocked() {
        UnlockActivity unlock = Robolectric.setupActivity(UnlockActivity.class);
        ((EditText) unlock.findViewById(R.id.unlock_item_phone)).setText("13800000002");
        unlock.findViewById(R.id.unlock_tv_verification).performClick();
        await(() -> smsCode("13800000002") != null);
        ((EditText) unlock.findViewById(R.id.unlock_login_idcard)).setText("0000");
        ((EditText) unlock.findViewById(R.id.unlock_login_verification)).setText(smsCode("13800000002"));
        unlock.findViewById(R.id.unlock_edit_item_commit).performClick();
        await(() -> "身份证后4位不正确".equals(lastToast()));

        assertFalse(unlock.isFinishing());
        assertTrue(UserTests.user("u-1002").get("locked").getAsBoolean());
    }
}
