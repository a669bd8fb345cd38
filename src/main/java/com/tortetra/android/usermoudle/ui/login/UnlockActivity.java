/*
 * Unlocks an account using a phone number, an SMS code and the last four characters of an ID card.
 * The activity is the LoginView of a LoginPresenter created in initData. The code button checks
 * the phone, starts a 60-second countdown and asks the presenter for a code. The commit button
 * checks the code and ID digits, then calls unlockAccount. The presenter's results come back
 * through onLoginSuccess or onLoginError, which move to the UI thread to show a toast; success
 * also stops the countdown and closes the screen. A service icon opens a WeChat customer-service
 * chat when the installed WeChat supports it.
 */
package com.tortetra.android.usermoudle.ui.login;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class UnlockActivity extends BaseActivity implements LoginPresenter.LoginView, View.OnClickListener {

    private EditText phoneInput;
    private EditText idCardInput;
    private EditText codeInput;
    private TextView verifyButton;
    private TextView commitButton;
    /**
     * Set in the observer's onSubscribe, so resetCountDown can stop a countdown that is still
     * running.
     */
    private Disposable countDownDisposable; // Disposable for countdown.
    private LoginPresenter loginPresenter;
    private ImageView serviceIcon;

    // Reset the countdown timer
    private void resetCountDown() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        commitButton.setClickable(true);
        verifyButton.setClickable(true);
        verifyButton.setText("获取验证码");
    }

    // Check if the phone number is valid
    private boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits starting with 1. For example, "13800000000" passes, while a
        // 10-digit number or one starting with 2 fails.
        return Pattern.matches("^1[0-9]{10}$", phone);
    }

    // Disable the send button and start countdown
    private void startCountDown() {
        // interval emits 0, 1, 2… with the first value right away. take(61) keeps 0 to 60, and map
        // turns these into 60 down to 0, so the label shows "60s" through "0s". observeOn moves
        // the ticks to the main thread, since interval emits on a background scheduler.
        // doOnSubscribe disables the button before the first tick.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(i -> 60 - i)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::disableSendButton)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        verifyButton.setTextColor(getResources().getColor(R.color.tvHintColor));
                        verifyButton.setText(value + "s");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        verifyButton.setClickable(true);
                        verifyButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                        verifyButton.setText("获取验证码");
                    }
                });
    }

    // Disable send button
    private void disableSendButton(Disposable disposable) throws Exception {
        verifyButton.setClickable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_unlock;
    }

    @Override
    protected void initData() {
        super.initData();
        // Passing this makes the activity the presenter's view, so every presenter result comes
        // back to the methods below.
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("账户解锁");
        // mContext is set here because the WeChat API is later created with it in onClick.
        mContext = this;
        phoneInput = findViewById(R.id.unlock_item_phone);
        idCardInput = findViewById(R.id.unlock_login_idcard);
        codeInput = findViewById(R.id.unlock_login_verification);
        verifyButton = findViewById(R.id.unlock_tv_verification);
        commitButton = findViewById(R.id.unlock_edit_item_commit);
        serviceIcon = findViewById(R.id.cmn_head_wodekefu);

        verifyButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        serviceIcon.setOnClickListener(this);
    }

    @Override
    public void onLoginComplete() {
    }

    @Override
    public void onLoginSuccess() {
        // The work is posted to the UI thread so it does not depend on which thread the presenter
        // calls back from. On success the screen closes after the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.setView(R.layout.toast_custom_view);
                ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                ToastUtils.show("解锁成功");
                resetCountDown();
                finish();
            }
        });
    }

    @Override
    public void onLoginError(int code, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.setView(R.layout.toast_custom_view);
                ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        n.h(v, UnlockActivity.class);
        // Logic for sending verification code
        if (v.getId() == R.id.unlock_tv_verification) {
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.setView(R.layout.toast_custom_view);
                ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                ToastUtils.show("手机号不能为空");
                n.g();
                return;
            }

            if (!isValidPhone(phoneInput.getText().toString())) {
                ToastUtils.show("手机号不正确");
                n.g();
                return;
            } else {
                // The countdown starts before the request is made and runs whatever the request
                // returns. The button stays disabled until the countdown ends or resetCountDown
                // runs.
                startCountDown();
                loginPresenter.requestVerificationCode(phoneInput.getText().toString());
            }
        } else if (v.getId() == R.id.unlock_edit_item_commit) { // Logic for committing the unlock
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                ToastUtils.show("验证码不能为空");
                n.g();
                return;
            }
            // 验证身份证后4位
            if (TextUtils.isEmpty(idCardInput.getText().toString())) {
                ToastUtils.show("身份证后4位不能为空");
                n.g();
                return;
            }
            if (idCardInput.getText().toString().length() != 4) {
                ToastUtils.show("身份证后4位不正确");
                n.g();
                return;
            }
            loginPresenter.unlockAccount(phoneInput.getText().toString(), codeInput.getText().toString(), idCardInput.getText().toString());
        } else if (v.getId() == R.id.cmn_head_wodekefu) {
            // The chat request is sent only when the installed WeChat reports an API level at or
            // above the required constant. Otherwise the tap does nothing.
            final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER");
            // 微信版本支持时打开企业微信客服
            if (api.getWXAppSupportAPI() >= 671090490) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "WX_CORP_ID_PLACEHOLDER"; // 企业ID
                req.url = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER"; // 客服URL
                api.sendReq(req);
            }
        }
        n.g();
    }

    @Override
    public void onCodeSent() {

    }
}
