/*
 * Changes the signed-in user's phone number in three steps that must run in order. checkMobile
 * validates the new number and asks the server whether it is free, getVCode sends a code only to
 * that checked number, and updateMobile submits the number and the code. verifiedMobile links the
 * steps: only a successful check sets it, and both later steps refuse unless the field still holds
 * that same number. A successful change logs the user out and opens the login page,
 * CountdownHelper drives the code button's label, and onResume shows the current number in masked
 * form.
 */
package com.pelvevo.homemoudle.activity.setting;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.CountdownHelper;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.usermoudle.e.PasswordAuthHelper;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.helper.MaskUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @description 更换手机号
 */
public class ChangeMobileActivity extends BaseActivity implements
        CountdownHelper.CountdownListener,
        PasswordAuthHelper.PasswordAuthCallback {

    String currentMobile;  //当前手机号
    /**
     * Set only when the server reports the number as free and never cleared, so any later edit to
     * the field is caught by comparing against it.
     */
    String verifiedMobile;//已经验证过的手机号

    private EditText mobileEdit;
    private EditText codeEdit;
    private Button changePwdButton;
    private TextView mobileText;
    private Button codeButton;
    private Button checkButton;
    private View mobileLine;
    private View codeLine;

    CountdownHelper countDown;

    /**
     * Matches zero or more ASCII digits across the whole string, so an empty string also returns
     * true: "123" passes and "12a" fails.
     */
    public boolean isDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * The callback is not passed to the user module. Its onSuccess is called directly after
     * logout(), so this screen finishes, the click event is recorded and the login page opens.
     */
    public void logout() {
        try {
            RequestCallback done = new RequestCallback() {
                @Override
                public void onError(String error) {
                    try {
                        ToastHelper.showToast(error);
                    } catch (Exception e) { e.printStackTrace(); }
                }

                @Override
                public void onSuccess(String response) {
                    finish();
                    EventTracker.trackButtonClick("setting_logout", "更多设置");
                    AppContext.getInstance().getUserModule().startLoginPage(ChangeMobileActivity.this);
                }
            };
            AppContext.getInstance().getUserModule().logout();
            done.onSuccess("");

        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_settings_change_mobile;
    }

    @Override
    public void onStrengthOk() {

    }

    @Override
    public void showStrengthError(String strengthRreason) {
        // A fixed message is shown whatever the reason, then any loading dialog is dismissed.
        ToastHelper.showToast("请使用至少6位字符，且密码中须包含英文、数字与符号");
        LoadingDialogManager.getInstance().dismissLoading();
    }

    /**
     * 重设密码成功
     */
    @Override
    public void onResetSuccess() {
        LoadingDialogManager.getInstance().dismissLoading();
        finish();
    }

    /**
     * 重设密码失败
     */
    @Override
    public void showResetError(String error) {
        ToastHelper.showToast(error);
        LoadingDialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo user = AppContext.getInstance().getUserModule().getUserInfo();

        // A user who is not logged in is treated like a missing one: the shown number is cleared
        // and a long toast appears. A logged-in user must carry a nested user object, since
        // getUser() is called without a check.
        if (!AppContext.getInstance().getUserModule().isLoggedIn()) {

            user = null;
        }

        if (user == null) {
            mobileText.setText("");
            currentMobile = "";

            ToastHelper.showToastWithDuration("登录失效，请重新登录", Toast.LENGTH_LONG);
        } else {
            String phone = user.getUser().getPhone();
            currentMobile = phone;
            mobileText.setText(MaskUtil.maskPhone(phone));

        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        mobileEdit.setOnFocusChangeListener((v, hasFocus) -> updateMobileLine(v, hasFocus));
        codeEdit.setOnFocusChangeListener((v, hasFocus) -> updateCodeLine(v, hasFocus));
    }

    @Override
    protected void initView() {
        super.initView();

        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("更换手机号");

        checkButton = this.findViewById(R.id.checkMobile_btn);
        changePwdButton = this.findViewById(R.id.change_pwd_btn);
        codeButton = this.findViewById(R.id.usr_tv_verification);
        mobileText = this.findViewById(R.id.usr_item_phone_edit);
        mobileEdit = this.findViewById(R.id.usr_login_phone);
        codeEdit = this.findViewById(R.id.usr_login_verification);
        mobileLine = findViewById(R.id.usr_login_phone_line);
        codeLine = findViewById(R.id.usr_login_code_line);

        // The countdown runs for 60, and onTick shows the remaining value with a trailing "s".
        countDown = new CountdownHelper(60);
        countDown.setListener(this);

        // The helper is built with this activity as its callback and is not stored.
        new PasswordAuthHelper(this);

    }

    //检测手机号是否可用
    public void checkMobile(View view) {
        final String mobile = mobileEdit.getText().toString();
        // The checks run in order: empty, then the 11-digit format, then digits only. The first
        // failing check shows its toast and returns without sending a request.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("手机号不能为空");
            return;
        }

        // A bad format also resets the check button to its neutral label and background.
        if (!isValidMobile(mobile)) {
            ToastUtils.show("手机号不正确");
            checkButton.setText("是否可用");
            checkButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner);

            return;
        }

        //判断是否是全数字
        if (!isDigits(mobile)) {
            ToastUtils.setView(com.tortetra.android.usermoudle.R.layout.toast_custom_view);
            ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
            ToastUtils.show("请输入正确的手机号码");
            return;
        }

        // An error, or success=false, marks the button as registered in red and leaves
        // verifiedMobile unchanged. Only success=true records the number and turns the button
        // green. A reply that is not valid JSON, or that lacks these fields, is printed and
        // changes nothing.
        AppContext.getInstance().getUserModule().checkMobile(mobile, new RequestCallback() {
            @Override
            public void onError(String error) {
                checkButton.setText("已注册");
                checkButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner_ff0d00);
                ToastUtils.show( error);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getBoolean("success") == true) {
                        verifiedMobile=mobile;
                        checkButton.setText("未注册");
                        checkButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner_1abc54);
                    } else {
                        ToastUtils.show( jsonObject.getString("msg"));
                        checkButton.setText("已注册");
                        checkButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner_ff0d00);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("MdServiceFactory", "onSuccess: " + response);
            }
        });
    }

    //获取验证码
    public void getVCode(View view) {

        final String mobile = mobileEdit.getText().toString();
        // 判断是否检测过
        if (TextUtils.isEmpty(verifiedMobile) || !mobile.equals(verifiedMobile)) {
            ToastUtils.show("请验证手机号是否可用");
            return;
        }
        //防止重复点击
        codeButton.setClickable(false);

        // After a successful send the button stays unclickable through the countdown until
        // onFinish; errors and success=false make it clickable again at once.
        AppContext.getInstance().getUserModule()
                .sendCode( verifiedMobile,new RequestCallback() {
                    @Override
                    public void onError(String error) {
                        ToastUtils.show(error);
                        codeButton.setClickable(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success") == true) {
                                countDown.start();
                                // The submit button is enabled only once a code has been sent.
                                changePwdButton.setEnabled(true);
                                changePwdButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner);
                                ToastUtils.show("已发送验证码");
                            } else {
                                ToastUtils.show( jsonObject.getString("msg"));
                                codeButton.setClickable(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            codeButton.setClickable(true);
                        }
                    }
                });
    }

    public void updateMobile(View view) {
        final String mobile = mobileEdit.getText().toString();
        final String code = codeEdit.getText().toString();

        // 判断是否检测过
        if (TextUtils.isEmpty(verifiedMobile) || !mobile.equals(verifiedMobile)) {
            ToastUtils.show("请验证手机号是否可用");
            return;
        }
        // An empty code stops before the request; checking the code itself is left to the server.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        AppContext.getInstance().getUserModule().updateMobile( mobile, code, new RequestCallback() {
            @Override
            public void onError(String error) {
                ToastUtils.show(error);

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // On success the server's data text is shown and the session ends, so the user
                    // signs in again with the new number; other replies show msg and keep the
                    // screen.
                    if (jsonObject.getBoolean("success") == true) {
                        ToastUtils.show(jsonObject.getString("data"));
                        logout();

                    } else {
                        ToastUtils.show( jsonObject.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("MdServiceFactory", "onSuccess: " + response);

            }
        });

    }

    /**
     * 验证手机号
     */
    private boolean isValidMobile(String mobile) {
        // True only for exactly 11 digits starting with 1, such as 10000000000; 10 digits or a
        // leading 2 fail.
        return Pattern.matches("^1[0-9]{10}$", mobile);
    }

    /**
     * 更新手机框的下划线颜色
     */
    private void updateMobileLine(View v, boolean hasFocus) {
        // A focused field gets a primary-color underline; losing focus restores a fixed parsed
        // color.
        if (hasFocus) {
            mobileLine.setBackgroundResource(R.color.colorPrimary);
        } else {
            mobileLine.setBackgroundColor(Color.parseColor("#F6F7FD"));
        }
    }

    /**
     * 更新验证码框的下划线颜色
     */
    private void updateCodeLine(View v, boolean hasFocus) {
        if (hasFocus) {
            codeLine.setBackgroundResource(R.color.colorPrimary);
        } else {
            codeLine.setBackgroundColor(Color.parseColor("#F6F7FD"));
        }
    }

    @Override
    public void onFinish() {
        // Restores the default label, color and clickability once the countdown ends, ready for
        // another send.
        codeButton.setTextColor(ContextCompat.getColor(this, R.color.color_3E90FB));
        codeButton.setText("获取验证码");
        codeButton.setClickable(true);
    }

    @Override
    public void onTick(int leftTime) {
        // Each tick uses the hint color, so the button looks inactive while it counts down.
        codeButton.setTextColor(ContextCompat.getColor(this, R.color.tvHintColor));
        codeButton.setText(leftTime + "s");
    }
}
