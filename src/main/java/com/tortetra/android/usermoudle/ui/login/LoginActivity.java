/*
 * Runs a login screen that signs a user in three ways: phone number plus SMS code, account plus
 * password, or a one-tap carrier login through the QuickLogin SDK. Text and checkbox listeners
 * recheck the inputs on every edit, and the login button is enabled only when the agreement box is
 * ticked and the fields pass the current mode's length rules. Button taps arrive in onClick, and
 * any request goes to LoginPresenter, which answers through the LoginView callbacks. Each callback
 * posts its UI work to the main thread, hides the spinner and either leaves the screen or shows
 * the error. The loading spinner, the SMS countdown subscription, the prefetched mobile number and
 * the mode flag are shared by these paths, and the activity listens on EventBus between onCreate
 * and onDestroy.
 */
package com.tortetra.android.usermoudle.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welvilio.sdk.agent.d.a.n;
import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.ClickUtils;
import com.tortetra.android.common.utils.DeviceIdManager;
import com.tortetra.android.common.utils.KeyboardObserver;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.StringUtils;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.webview.AppUrls;
import com.tortetra.android.common.webview.UrlSource;
import com.tortetra.android.common.webview.WebViews;
import com.tortetra.android.common.widgets.CustomBtnDialog;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.d.AppConfig2;
import com.tortetra.android.usermoudle.session.SessionManager;
import com.tortetra.android.usermoudle.ui.userinfo.UserEditActivity;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements LoginPresenter.LoginView, View.OnClickListener {

    /**
     * Created in onCreate and used by the one-tap flow, and by the success and error callbacks to
     * close the one-tap page, so it must be set before any of them run.
     */
    private QuickLogin quickLogin;
    private LoginPresenter presenter;
    private TextView sendCodeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private View loginButton;
    private CheckBox agreeCheckBox;
    private View userAgreementView;
    private View privacyView;
    private View clearPhoneView;
    private View phoneLineView;
    private View codeLineView;
    /**
     * Subscription of the running SMS countdown, stored in the observer's onSubscribe so that
     * resetSendCodeButton can stop it after a successful login.
     */
    private Disposable countdownDisposable;
    private TextView areaCodeView;
    /**
     * Every comparison against this value includes the trailing space, so a value of "+86" without
     * the space would take the non-"+86 " branches.
     */
    private String areaCode = "+86 ";
    private LottieAnimationView loadingView;

    private View autoHintView;//账号登录时隐藏掉
    private TextView phoneTypeTab;//手机号登录
    private TextView accountTypeTab;//账号登录

    private View quickLoginView;
    private View dividerView;
    /**
     * 1 selects phone plus SMS code and 2 selects account plus password; onClick sets it before
     * calling switchLoginMode, and every text and checkbox listener branches on it.
     */
    private int loginType = 1;

    /**
     * Null until a prefetch succeeds, either the early one in onCreate or the one in
     * startOneKeyLogin; while it is null, startOneKeyLogin fetches it first instead of opening the
     * one-tap page.
     */
    private String prefetchedMobile;

    /**
     * Both branches clear both fields, and each setText("") fires the text watchers, which
     * recompute the login button from the empty text and so leave it disabled after every mode
     * switch.
     */
    private void switchLoginMode() {
        if (loginType == 1) {
            areaCodeView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            phoneTypeTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            accountTypeTab.setTextColor(getResources().getColor(R.color.title));
            sendCodeButton.setVisibility(View.VISIBLE);
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            autoHintView.setVisibility(View.VISIBLE);
            phoneInput.setText("");
            codeInput.setText("");
            phoneInput.setHint("请输入手机号");
            codeInput.setHint("请输入验证码");
        } else {
            areaCodeView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            phoneTypeTab.setTextColor(getResources().getColor(R.color.title));
            accountTypeTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            // INVISIBLE rather than GONE keeps the button's layout space, so the row does not
            // shift when the account mode hides it.
            sendCodeButton.setVisibility(View.INVISIBLE);
            phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
            // The password variation only takes effect when combined with TYPE_CLASS_TEXT, which
            // is why both flags are ORed here.
            codeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            autoHintView.setVisibility(View.INVISIBLE);
            phoneInput.setText("");
            codeInput.setText("");
            phoneInput.setHint("请输入账号");
            codeInput.setHint("请输入账号密码");
        }
    }

    private void hideLoading() {
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Disposing the subscription stops any further countdown ticks and completion, so the
     * clickable state and label must be restored here by hand.
     */
    private void resetSendCodeButton() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        sendCodeButton.setClickable(true);
        sendCodeButton.setText("获取验证码");
    }

    /**
     * Picks the first non-empty of phone, username and id, and falls back to the device id; for
     * example, an empty phone with username "user1" returns "user1" without checking the id.
     */
    private String resolveUserIdentifier(UserInfo.AuthUser user) {
        if (!TextUtils.isEmpty(user.getPhone())) {
            return user.getPhone();
        } else if (!TextUtils.isEmpty(user.getUsername())) {
            return user.getUsername();
        } else if (!TextUtils.isEmpty(user.getId())) {
            return user.getId();
        } else {
            return DeviceIdManager.getInstance().getDeviceId();
        }
    }

    /**
     * Accepts exactly eleven digits starting with 1: "12345678901" matches, while "2345678901"
     * (ten digits) and "1234567890a" do not.
     */
    private boolean isValidPhone(String phone) {
        String reg = "^1[0-9]{10}$";
        return Pattern.matches(reg, phone);
    }

    public void openUserAgreementPage() {
        WebViews.openUrl(new UrlSource() {
            @Override
            public String url() {
                return AppUrls.Companion.getAgreementUrl();
            }
        });
    }

    public void openPrivacyPage() {
        WebViews.openUrl(new UrlSource() {
            @Override
            public String url() {
                return AppUrls.Companion.getPrivacyUrl();
            }
        });
    }

    /**
     * The pattern uses *, so an empty string also returns true; onLoginClick rejects an empty
     * phone before it reaches this check.
     */
    public boolean isDigitsOnly(String str) {
        Pattern compile = Pattern.compile("[0-9]*");
        if (!compile.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Works in two passes. With no prefetched number it shows the spinner, prefetches and calls
     * itself again on success. The second pass then checks the agreement box and either opens the
     * one-tap page or shows the agreement toast. The prefetch therefore runs even when the box is
     * unticked.
     */
    public void startOneKeyLogin() {
        if (prefetchedMobile == null) {
            showLoading();
            quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
                @Override // com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
                public void onGetMobileNumberError(String token, String msg) {
                    hideLoading();
                    ToastUtils.show(msg);
                }

                @Override // com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
                public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                    prefetchedMobile = mobileNumber;
                    hideLoading();
                    // The recursive call now finds prefetchedMobile set, so it takes the second
                    // branch instead of prefetching again.
                    startOneKeyLogin();
                }
            });
        } else if (agreeCheckBox.isChecked()) {
            // The UI config is rebuilt and applied on every launch; the drawable and logo names
            // are resource names that the SDK resolves at build(this).
            UnifyUiConfig unifyUiConfig = new UnifyUiConfig.Builder()
                    .setNavigationTitle("一键登录")
                    .setBackgroundImage("usr_login_bg")
                    .setLogoIconName("ico_logo")
                    .setMaskNumberColor(Color.BLACK)
                    .setMaskNumberSize(25)
                    .setMaskNumberTopYOffset(190)
                    .setSloganSize(13)
                    .setSloganColor(Color.parseColor("#9A9A9A"))
                    .setSloganTopYOffset(240)
                    .setLoginBtnText("本机一键登录")
                    .setLoginBtnTextColor(Color.WHITE)
                    .setLoginBtnBackgroundRes("login_demo_auth_bt")
                    .setLoginBtnWidth(240)
                    .setLoginBtnHeight(45)
                    .setLoginBtnTextSize(15)
                    .setLoginBtnTopYOffset(280)
                    .setPrivacyTextStart("登录即同意")
                    .setPrivacyTextEnd("")
                    .setPrivacyState(false)
                    .build(this);
            quickLogin.setUnifyUiConfig(unifyUiConfig);
            quickLogin.onePass(new QuickLoginTokenListener() {
                @Override // com.netease.nis.quicklogin.listener.QuickLoginTokenListener
                public void onGetTokenSuccess(String YDToken, String accessCode) {
                    // A successful token hands off to the presenter. The result arrives later
                    // through onLoginComplete or onLoginError, and both of them close the quick login
                    // page.
                    showLoading();
                    presenter.loginWithAccount(YDToken, accessCode);
                }

                @Override // com.netease.nis.quicklogin.listener.QuickLoginTokenListener
                public void onGetTokenError(String msg, String accessCode) {
                    ToastUtils.show(accessCode);
                }

                @Override // com.netease.nis.quicklogin.listener.QuickLoginTokenListener
                public void onCancelGetToken() {
                    // Cancelling on the one-tap page closes that page, and no presenter call is
                    // made.
                    quickLogin.quitActivity();
                }
            });
        } else {
            ToastUtils.show("请阅读并同意用户及隐私协议");
        }
    }

    /**
     * The animation asset is set again on each call, so hideLoading's cancelAnimation does not
     * stop a later showLoading from playing.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAnimation("loadings.json");
        loadingView.loop(true);
        loadingView.playAnimation();
    }

    /**
     * Runs when the countdown subscribes and makes the button unclickable before the first tick
     * arrives; the disposable argument is not used.
     */
    private void disableSendCodeButton(Disposable d) throws Exception {
        sendCodeButton.setClickable(false);
    }

    /**
     * A ticked agreement box is required in every case: when it is unticked, the button is
     * disabled whatever the caller passed, and the background drawable always matches the enabled
     * state.
     */
    private void updateLoginButtonState(boolean enabled) {
        if (agreeCheckBox.isChecked() == false) {
            enabled = false;
        }
        loginButton.setEnabled(enabled);
        loginButton.setBackgroundResource(enabled ? R.drawable.usr_login_btn_enable : R.drawable.usr_login_btn_disable);
    }

    /**
     * Sends an identifier only when the chosen one is non-empty, and it is chosen by
     * resolveUserIdentifier from the user the session holds when this runs.
     */
    private void reportUserIdentity() {
        UserInfo.AuthUser userInfo = SessionManager.getInstance().getUserInfo().getUser();
        String identifier = resolveUserIdentifier(userInfo);

        if (!StringUtils.isEmpty(identifier)) {
            com.welvilio.sdk.agent.b.v(identifier);
        }
    }

    /**
     * interval emits 0, 1, 2, … and take(61) stops after 60; mapping with 60 - n turns this into
     * 60, 59, … 0. The button shows "60s" at once and "0s" sixty seconds later, and then
     * onComplete restores it.
     */
    private void startSmsCountdown() {
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(61L).map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // doOnSubscribe runs during subscribe on the calling thread, which is the main
                    // thread from onClick, so the button is locked at once.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        disableSendCodeButton(disposable);
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(Long second) {
                        sendCodeButton.setTextColor(getResources().getColor(R.color.tvHintColor));
                        String text = second + "s";
                        sendCodeButton.setText(text);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // Reached only after the "0s" tick; if resetSendCodeButton disposed the stream
                    // first, this never runs.
                    @Override
                    public void onComplete() {
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                        sendCodeButton.setText("获取验证码");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void initDataBinding() {
        super.initDataBinding();
    }

    @Override
    protected void initListener() {
        super.initListener();
        KeyboardObserver.setKeyboardListener(this, new KeyboardObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
            }

            @Override
            public void onKeyboardHidden(int height) {
            }
        });
        phoneInput.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChange(v, hasFocus));
        codeInput.setOnFocusChangeListener((v, hasFocus) -> onCodeFocusChange(v, hasFocus));

        // Only afterTextChanged does any work; the other two methods only log.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger2.logDebug("onTextChanged 被执行---->s=" + s + "----start=" + start + "----after=" + after + "----count" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger2.logDebug("beforeTextChanged 被执行----> s=" + s + "----start=" + start + "----before=" + before + "----count" + count);

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.logDebug("afterTextChanged 被执行---->" + s);
                // Phone mode needs, after trimming, at least four code characters (> 3) and at
                // least eleven phone characters (> 10). For example, phone "12345678901" with code
                // "1234" enables the button if the box is ticked, and code "123" does not.
                if (loginType == 1)//手机号登录
                {
                    //根据手机号输入显示或隐藏清除按钮
                    if (s != null && s.length() > 0)
                        clearPhoneView.setVisibility(View.VISIBLE);
                    else
                        clearPhoneView.setVisibility(View.GONE);
                    updateLoginButtonState(!TextUtils.isEmpty(codeInput.getText().toString())
                            && codeInput.getText().toString().trim().length() > 3
                            && !TextUtils.isEmpty(phoneInput.getText().toString())
                            && phoneInput.getText().toString().trim().length() > 10);
                } else {
                    // Account mode only needs both fields non-empty, checked on the raw text, so
                    // text made only of spaces counts as filled here.
                    updateLoginButtonState(!TextUtils.isEmpty(s)
                            && !TextUtils.isEmpty(codeInput.getText()));
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loginType == 1)//手机号登录
                {
                    // With the "+86 " area code the phone must also reach eleven trimmed
                    // characters; any other area code only needs a non-empty phone.
                    if (areaCode.equals("+86 ")) {
                        updateLoginButtonState(!TextUtils.isEmpty(codeInput.getText().toString())
                                && codeInput.getText().toString().trim().length() > 3
                                && !TextUtils.isEmpty(phoneInput.getText().toString())
                                && phoneInput.getText().toString().trim().length() > 10);
                    } else {
                        updateLoginButtonState(!TextUtils.isEmpty(codeInput.getText().toString())
                                && codeInput.getText().toString().trim().length() > 3
                                && !TextUtils.isEmpty(phoneInput.getText().toString()));
                    }
                } else {
                    updateLoginButtonState(!TextUtils.isEmpty(s)
                            && !TextUtils.isEmpty(phoneInput.getText()));
                }
            }
        });
        // Unticking disables the button at once. Ticking recomputes it from the current fields
        // with the same rules the text watchers use for each mode.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (loginType == 1)//手机号登录
                        updateLoginButtonState(!TextUtils.isEmpty(codeInput.getText().toString())
                                && codeInput.getText().toString().trim().length() > 3
                                && !TextUtils.isEmpty(phoneInput.getText().toString())
                                && phoneInput.getText().toString().trim().length() > 10);
                    else {
                        updateLoginButtonState(!TextUtils.isEmpty(phoneInput.getText())
                                && !TextUtils.isEmpty(codeInput.getText()));
                    }
                } else {
                    updateLoginButtonState(false);
                }
            }
        });
    }

    private void onCodeFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            codeLineView.setBackgroundResource(R.color.colorPrimary);
        } else {
            // Fully opaque ARGB colour, used when the field loses focus; with focus the underline
            // takes the primary colour resource instead.
            codeLineView.setBackgroundColor(0xFFF6F7FD);// #F6F7FD
        }
    }

    private void onPhoneFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            phoneLineView.setBackgroundResource(R.color.colorPrimary);
        } else {
            phoneLineView.setBackgroundColor(0xFFF6F7FD);// #F6F7FD
        }
    }

    /**
     * Binds every view used elsewhere. Each clickable view shares this activity as its listener,
     * so onClick tells them apart by view id.
     */
    @Override
    protected void initView() {
        super.initView();

        // Status bar text is set to light, and the title bar is made transparent to show the
        // screen background behind it.
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("登录");

        phoneInput = findViewById(R.id.usr_login_phone);
        codeInput = findViewById(R.id.usr_login_verification);
        sendCodeButton = findViewById(R.id.usr_tv_verification);
        loginButton = findViewById(R.id.usr_login_btn);
        agreeCheckBox = findViewById(R.id.usr_login_agreecheck);// 用户协议checkBox
        userAgreementView = findViewById(R.id.usr_login_user_agreement);// 用户协议
        privacyView = findViewById(R.id.usr_privacy);// 隐私协议
        clearPhoneView = findViewById(R.id.usr_login_clear_phone);
        phoneLineView = findViewById(R.id.usr_login_phone_line);
        codeLineView = findViewById(R.id.usr_login_code_line);
        areaCodeView = findViewById(R.id.usr_login_area_code);

        loadingView = findViewById(R.id.usr_login_loadingImg);
        autoHintView = findViewById(R.id.usr_login_auto_hint);
        phoneTypeTab = findViewById(R.id.usr_login_type_phone);
        accountTypeTab = findViewById(R.id.usr_login_type_account);
        dividerView = findViewById(R.id.vertica_line_view);
        quickLoginView = findViewById(R.id.usr_quickLogin_btn);

        // 发送验证码
        sendCodeButton.setOnClickListener(this);
        // 一键登录
        quickLoginView.setOnClickListener(this);
        // 登录
        loginButton.setOnClickListener(this);
        // 清除按钮
        clearPhoneView.setOnClickListener(this);
        //手机号登录
        phoneTypeTab.setOnClickListener(this);
        accountTypeTab.setOnClickListener(this);
        //用户协议
        userAgreementView.setOnClickListener(this);//用户协议
        privacyView.setOnClickListener(this);//隐私政策
    }

    /**
     * Called by the presenter, maybe off the main thread, so the UI steps go through
     * runOnUiThread. reportUserIdentity runs right away on the calling thread and may finish
     * before the posted runnable.
     */
    @Override
    public void onLoginSuccess() {
        Logger2.logInfo("登录成功，设置userId");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                resetSendCodeButton();
                AppContext app = AppContext.getInstance();
                // Opens the account area through the user module before finish closes this screen,
                // so control moves on to it.
                app.getUserModule().openAccount(LoginActivity.this, 1, false);
                EventTracker.trackButtonClick("login_submit", "登录页");
                finish();
            }
        });
        // 上报用户标识
        reportUserIdentity();
    }

    /**
     * Same as onLoginSuccess, but also closes the quick login page opened by onePass.
     */
    @Override
    public void onLoginComplete() {
        Logger2.logInfo("登录成功，设置userId");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                resetSendCodeButton();
                AppContext app = AppContext.getInstance();
                app.getUserModule().openAccount(LoginActivity.this, 1, false);
                EventTracker.trackButtonClick("login_submit", "登录页");
                quickLogin.quitActivity();
                finish();
            }
        });
        // 上报用户标识
        reportUserIdentity();
    }

    /**
     * Each check returns early with a toast, so at most one message shows. The agreement box comes
     * first, then the mode's fields in order, and only after all checks pass does the spinner
     * start and the request go out.
     */
    public void onLoginClick() {
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show("请阅读并同意用户及隐私协议");
            return;
        }

        if (loginType == 1)//手机号登录
        {
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            if (!isValidPhone(phoneInput.getText().toString())) {
                ToastUtils.show("手机号不正确");
                return;
            }
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                ToastUtils.show("验证码不能为空");
                return;
            }
            // With "+86 " the phone must pass both isValidPhone above and
            // StringUtils.isMobileNumber; other area codes only need all digits.
            if (areaCode.equals("+86 ")) {
                if (!StringUtils.isMobileNumber(phoneInput.getText().toString())) {
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }
            } else {
                if (!isDigitsOnly(phoneInput.getText().toString())) {
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }
            }

            //发起登录接口请求
            showLoading();
            StringUtils.hideSoftKeyboard(this);
            // Phone mode sends the raw field text, while the account branch below trims both
            // values first.
            presenter.loginByPhoneCode(phoneInput.getText().toString(), codeInput.getText().toString());
        } else {
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show("账号不能为空");
                return;
            }
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                ToastUtils.show("账号密码不能为空");
                return;
            }
            showLoading();
            StringUtils.hideSoftKeyboard(this);
            presenter.loginWithUsername(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
        }

    }

    /**
     * For every error the session is logged out and the one-tap page closed before the message is
     * read. The branch is chosen by substrings of the server's message text, so a change to that
     * text moves the error into the general branch.
     */
    @Override
    public void onLoginError(int errCode, String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                SessionManager.getInstance().logout();
                Logger2.logInfo("errMessage=" + errMsg);
                quickLogin.quitActivity();
                // A locked account gets a two-button dialog: cancel only dismisses it, and unlock
                // opens UnlockActivity and closes this screen.
                if (errMsg.contains("该账号已被锁定")) {
                    CustomBtnDialog customBtnDialog = new CustomBtnDialog();
                    customBtnDialog.setListener(new CustomBtnDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick(View view, CustomBtnDialog dialog) {
                            if (dialog != null) {
                                dialog.dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onRightClick(View view, CustomBtnDialog dialog) {
                            if (dialog != null) {
                                dialog.dismissAllowingStateLoss();
                            }
                            Intent intent = new Intent(mContext, UnlockActivity.class);
                            mContext.startActivity(intent);
                            finish();
                        }
                    });
                    customBtnDialog.setLeftHidden(false);
                    customBtnDialog.setTexts("账号锁定提示", "该账户已被锁定，请自助解锁。", "取消", "解锁");
                    customBtnDialog.show(getSupportFragmentManager());
                } else if (errMsg.contains("账号已被冻结") || errMsg.contains("账号不存在")) {
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                    ToastUtils.show("" + errMsg);
                    finish();
                } else {
                    Logger2.logInfo("其他原因");
                    ToastUtils.setView(R.layout.toast_custom_view);
                    ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                    ToastUtils.show(errMsg);
                }
            }
        });
    }

    /**
     * Only confirms with a toast. The countdown already started in onClick before the request went
     * out.
     */
    @Override
    public void onCodeSent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.setView(R.layout.toast_custom_view);
                ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                ToastUtils.show("已发送验证码");
            }
        });
    }

    @Override
    public void onClick(View v) {
        n.h(v, LoginActivity.class);
        // The fast-click guard only covers the one-tap and login buttons; the other targets act on
        // every tap.
        if (v.getId() == R.id.usr_quickLogin_btn) {
            if (!ClickUtils.isFastClick()) {
                startOneKeyLogin();
            }
        } else if (v.getId() == R.id.usr_tv_verification) {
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
            }
            // The countdown starts before the request is sent, so the button is locked as soon as
            // a valid phone passes the checks.
            startSmsCountdown();
            presenter.sendSmsCode(phoneInput.getText().toString());
        } else if (v.getId() == R.id.usr_login_clear_phone) {
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.setView(R.layout.toast_custom_view);
                ToastUtils.setGravity(Gravity.BOTTOM, 0, 0);
                ToastUtils.show("已经清除");
            } else
                phoneInput.setText("");
        } else if (v.getId() == R.id.usr_login_btn) {
            if (!ClickUtils.isFastClick()) {
                onLoginClick();
            }
        } else if (v.getId() == R.id.usr_login_type_phone) {
            // Switching only when the mode changes keeps a tap on the active tab from clearing
            // what the user typed.
            if (loginType != 1) {
                loginType = 1;
                switchLoginMode();
            }
        } else if (v.getId() == R.id.usr_login_type_account) {
            if (loginType != 2) {
                loginType = 2;
                switchLoginMode();
            }
        } else if (v.getId() == R.id.usr_login_user_agreement) {
            openUserAgreementPage();
        } else if (v.getId() == R.id.usr_privacy) {
            openPrivacyPage();
        }
        n.g();
    }

    /**
     * Registers with EventBus before anything else so that onEvent can receive results; onDestroy
     * undoes this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        AppContext app = AppContext.getInstance();

        // 如果已登录，跳转到用户信息编辑页
        if (app.getUserModule().isLoggedIn()) {
            startActivity(new Intent(this, UserEditActivity.class));
            finish();
        }
        // 初始化一键登录
        quickLogin = QuickLogin.getInstance(this, AppConfig2.secret);
        // 预取号号码
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                prefetchedMobile = mobileNumber;
                //预取号成功
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                //预取号失败
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. A result with code 10002 closes this screen, and all other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData data) {
        //接收登录返回
        if (data.getCode() == 10002) {
            Logger2.logInfo("登录成功返回");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running spinner whenever the activity leaves the foreground, such as when
        // another screen opens on top.
        hideLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 未登录时通知登录已取消
        AppContext app = AppContext.getInstance();
        // Runs on every stop while not logged in, including when another screen such as the
        // agreement page covers this one, and posts a result with code 10015 each time.
        if (!app.getUserModule().isLoggedIn())
            EventBus.getDefault().post(new ResultData(10015, "登录取消"));
    }
}
