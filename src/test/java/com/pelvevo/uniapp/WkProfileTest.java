package com.pelvevo.uniapp;

import static com.pelvevo.homemoudle.HomeTestSupport.findText;
import static com.pelvevo.homemoudle.HomeTestSupport.lastParams;
import static com.pelvevo.homemoudle.HomeTestSupport.requested;
import static com.pelvevo.homemoudle.HomeTestSupport.waitFor;
import static com.pelvevo.uniapp.WkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.pelvevo.lib_common.base.AppManager;
import com.pelvevo.vip.R;
import com.pelvevo.vip.ui.pwd.PwdUpdateActivity;
import com.pelvevo.vip.ui.register.RegisterActivity;
import com.pelvevo.vip.ui.reset.ResetPwdActivity;
import com.pelvevo.vip.ui.user.UserActivity;
import com.pelvevo.vip.ui.user.UserViewModel;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Register, forgotten and changed password, profile and sign-out, through the uni-app host. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "uniapp/AndroidManifest.xml", shadows = ClassPathDexFile.class)
public class WkProfileTest {

    private static final String NEW_PHONE = "13900000009";
    private UniAppHost host;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        host = start();
        host.call("WKSdkModule", "login", "{}");
        login = host.open(host.page);
    }

    private static void click(View v) {
        (v.isClickable() ? v : (View) v.getParent()).performClick();
        UniAppHost.idle();
    }

    @Test
    public void registeredAccountComesBackToTheLoginForm() throws Exception {
        click(findText(login.getWindow().getDecorView(), "立即注册"));
        Activity register = host.open(login);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.vip_register_phone, NEW_PHONE);
        register.findViewById(R.id.vip_ver_code).performClick();
        type(register, R.id.vip_register_code, smsCode(NEW_PHONE));
        type(register, R.id.vip_register_pwd, "Abc12345");
        ((CheckBox) register.findViewById(R.id.vip_register_ck_agreement)).setChecked(true);
        click(findText(register.getWindow().getDecorView(), "注册"));
        waitFor(register::isFinishing);
        host.close(register);
        assertEquals(NEW_PHONE, ((EditText) login.findViewById(R.id.vip_phone_form)).getText().toString());
        assertEquals("Abc12345", ((EditText) login.findViewById(R.id.vip_login_pwd)).getText().toString());
        assertEquals("1a64a010767f0725fb52111b0a9e9f84", lastParams("/sp/entrance/app/register").get("password"));
    }

    @Test
    public void registerRefusesAWeakPassword() throws Exception {
        click(findText(login.getWindow().getDecorView(), "立即注册"));
        Activity register = host.open(login);
        type(register, R.id.vip_register_phone, NEW_PHONE);
        type(register, R.id.vip_register_code, "123456");
        type(register, R.id.vip_register_pwd, "12345678");
        ((CheckBox) register.findViewById(R.id.vip_register_ck_agreement)).setChecked(true);
        click(findText(register.getWindow().getDecorView(), "注册"));
        Thread.sleep(300);
        assertFalse(requested("/sp/entrance/app/register"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        ((TabLayout) login.findViewById(R.id.login_tab_layout)).getTabAt(1).select();
        click(findText(login.getWindow().getDecorView(), "忘记密码"));
        Activity reset = host.open(login);
        assertTrue(reset instanceof ResetPwdActivity);
        type(reset, R.id.vip_reset_pwd_phone, PHONE);
        reset.findViewById(R.id.vip_reset_pwd_send_code).performClick();
        type(reset, R.id.vip_reset_pwd_code, smsCode(PHONE));
        type(reset, R.id.vip_reset_pwd_input, "New12345");
        reset.findViewById(R.id.vip_reset_pwd_submit).performClick();
        waitFor(reset::isFinishing);
        host.close(reset);
        assertEquals("New12345", ((EditText) login.findViewById(R.id.vip_login_pwd)).getText().toString());
        assertEquals(PHONE, lastParams("/sp/entrance/app/oauth/user/update_password").get("username"));
    }

    @Test
    public void resetPwdSignsInThenChangesThePassword() throws Exception {
        // a new app process: no screens yet in the SDK's activity stack
        AppManager.Companion.getInstance().getActivityStack().clear();
        host.call("WKSdkModule", "resetPwd", "{}");
        Activity signIn = host.open(host.page);
        signIn(signIn, PHONE, PASSWORD);
        Activity update = host.open(signIn);
        assertTrue(update instanceof PwdUpdateActivity);
        type(update, R.id.vip_origin_pwd, PASSWORD);
        type(update, R.id.vip_new_pwd, "Abc12345");
        type(update, R.id.vip_confirm_pwd, "Abc12346");
        update.findViewById(R.id.vip_update_user_submit).performClick();
        Thread.sleep(300);
        assertFalse(requested("/sp/entrance/app/oauth/user/reset_password"));
        type(update, R.id.vip_confirm_pwd, "Abc12345");
        Thread.sleep(3100); // the submit button takes one tap in 3 s
        update.findViewById(R.id.vip_update_user_submit).performClick();
        waitFor(() -> update.isFinishing() && signIn.isFinishing());
        assertEquals("1a64a010767f0725fb52111b0a9e9f84", lastParams("/sp/entrance/app/oauth/user/reset_password").get("password"));
    }

    @Test
    public void profileTakesGenderNameAndAvatar() throws Exception {
        keepToken("wk-valid-token", "wk-valid-refresh-token");
        ARouter.getInstance().build("/vip/user/userActivity").navigation(login, 3000);
        Activity user = host.open(login);
        assertTrue(user instanceof UserActivity);
        user.findViewById(R.id.vip_user_female).performClick();
        type(user, R.id.vip_user_nick_name, "小园");
        shadowOf(user.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user.findViewById(R.id.vip_user_logo).performClick();
        Intent picker = shadowOf(user).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(user).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        UserViewModel profile = new ViewModelProvider((UserActivity) user).get(UserViewModel.class);
        waitFor(() -> !profile.getUserAvatar().getValue().isEmpty());
        user.findViewById(R.id.vip_update_user_submit).performClick();
        waitFor(user::isFinishing);
        assertEquals("0", lastParams("/sp/entrance/app/oauth/user/update_info").get("sex"));
        assertEquals("小园", lastParams("/sp/entrance/app/oauth/user/update_info").get("nickName"));
        assertTrue(lastParams("/sp/entrance/app/oauth/user/update_info").get("avatar").contains("files/avatar-1-"));
    }

    @Test
    public void logoutForgetsTheToken() throws Exception {
        keepToken("wk-valid-token", "wk-valid-refresh-token");
        host.call("WKSdkModule", "logout", "{}");
        assertEquals("{\"code\":\"success\",\"errorMsg\":\"\"}", host.answer());
        assertNull(MMKV.defaultMMKV().decodeString("token"));
    }
}
