package com.pelvevo.launcher;

import static com.pelvevo.launcher.LaunchScreens.settle;
import static com.pelvevo.launcher.LaunchScreens.show;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.pelvevo.uniapp.ClassPathDexFile;
import com.pelvevo.uniapp.UniAppHost;
import com.pelvevo.vip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The uni-app host's start: the backend stand-in (in the app's sandbox, where the SMS codes it
 * sends are read), then SmartParkApp (uni-app manifest) with its providers, its two plug-ins
 * registered from the app's plug-in lists, and their methods called with JSON options as the page's
 * JavaScript does. Each answer is printed; each screen that opens is printed and written as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", manifest = "uniapp/AndroidManifest.xml", shadows = ClassPathDexFile.class)
public class UniAppScreens {

    private static final String PHONE = "13900000001";
    private UniAppHost host;

    @Test
    public void run() throws Exception {
        System.out.println("backend stand-in: " + backend.BackendServer.start(LaunchScreens.backendPort()));
        host = new UniAppHost();
        // login: the login screen (SMS code, then password); the token comes back to the page
        call("WKSdkModule", "login", "{}");
        Activity login = open(host.page);
        passwordTab(login);
        signIn(login, PHONE, "Wk123456");
        host.close(login);
        answer();
        call("WKSdkModule", "loginOther", "{}");
        answer();
        call("PayPlugin", "pay", "{\"out_trade_no\":\"P20240501001\",\"sign\":\"c0ffee\",\"total_fee\":\"500\","
                + "\"body\":\"停车费\",\"clientId\":\"smartpark-h5\"}");
        answer();
        call("WKSdkModule", "launchMini", "{\"userName\":\"gh_0a1b2c3d4e5f\",\"path\":\"pages/index/index\"}");
        ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").forEach(l -> System.out.println("WeChat: " + l.msg));
        call("WKSdkModule", "refreshToken", "{\"token\":\"wk-valid-token\"}");
        call("WKSdkModule", "logout", "{}");
        answer();

        // a new account: register, sign in, complete the profile
        call("WKSdkModule", "login", "{}");
        login = open(host.page);
        click(find(login, "立即注册"));
        Activity register = open(login);
        String phone = "13900000009";
        type(register, R.id.vip_register_phone, phone);
        register.findViewById(R.id.vip_ver_code).performClick();
        settle(1500);
        type(register, R.id.vip_register_code, smsCode(phone));
        type(register, R.id.vip_register_pwd, "Abc12345");
        ((CheckBox) register.findViewById(R.id.vip_register_ck_agreement)).setChecked(true);
        click(find(register, "注册"));
        settle(2500);
        host.close(register);
        show(login.getWindow().getDecorView(), "LoginActivity-registered");
        login.findViewById(R.id.vip_login_login).performClick();
        Activity user = open(login);
        user.findViewById(R.id.vip_user_female).performClick();
        type(user, R.id.vip_user_nick_name, "小园");
        user.findViewById(R.id.vip_update_user_submit).performClick();
        settle(2500);
        host.close(user);
        host.close(login);
        answer();

        // resetPwd: sign in first, then the password update screen
        call("WKSdkModule", "resetPwd", "{}");
        Activity signIn = open(host.page);
        passwordTab(signIn);
        signIn(signIn, PHONE, "Wk123456");
        Activity update = open(signIn);
        type(update, R.id.vip_origin_pwd, "Wk123456");
        type(update, R.id.vip_new_pwd, "Wk654321");
        type(update, R.id.vip_confirm_pwd, "Wk654321");
        update.findViewById(R.id.vip_update_user_submit).performClick();
        settle(2500);
        System.out.println("password changed, screens closed: " + (update.isFinishing() && signIn.isFinishing()));

        // signed in, login answers the token at once; signed out, the forgotten-password screen
        call("WKSdkModule", "login", "{}");
        answer();
        call("WKSdkModule", "logout", "{}");
        answer();
        call("WKSdkModule", "login", "{}");
        login = open(host.page);
        passwordTab(login);
        click(find(login, "忘记密码"));
        open(login);
    }

    private void call(String plugin, String method, String options) throws Exception {
        System.out.println("call " + plugin + "." + method + "(" + options + ")");
        host.call(plugin, method, options);
    }

    private void answer() throws Exception {
        System.out.println("answer: " + host.answer());
    }

    private Activity open(Activity from) throws Exception {
        Activity screen = host.open(from);
        settle(1500);
        show(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
        return screen;
    }

    private static void passwordTab(Activity login) throws Exception {
        ((TabLayout) login.findViewById(R.id.login_tab_layout)).getTabAt(1).select();
        settle(300);
        show(login.getWindow().getDecorView(), login.getClass().getSimpleName() + "-password");
    }

    private static void signIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.vip_phone_form, phone);
        type(login, R.id.vip_login_pwd, password);
        login.findViewById(R.id.vip_login_login).performClick();
        settle(2500);
    }

    private static void type(Activity screen, int id, String text) throws Exception {
        ((EditText) screen.findViewById(id)).setText(text);
        settle(100);
    }

    private static void click(View v) throws Exception {
        (v.isClickable() ? v : (View) v.getParent()).performClick();
        settle(300);
    }

    private static View find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The SMS code the backend stand-in sent to the phone (the user reads it off the message). */
    private static String smsCode(String phone) {
        String code = null;
        for (JsonElement c : backend.BackendServer.table("wkSmsCodes")) {
            if (c.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                code = c.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }
}
