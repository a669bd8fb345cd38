/*
 * SMS-code step of opening a wallet. The intent supplies the opening serial number, the SMS send
 * number and the mobile number. A masked number and a countdown are shown on entry. The resend
 * button requests a new code and replaces smsSendNo with the one returned. A completed code entry
 * is submitted at once with the serial number, the code and the latest smsSendNo. On success a
 * 10021 "01" event closes WalletOpeningActivity, and this screen finishes. CountdownHelper
 * callbacks drive the resend button's text and clickability.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.SplitEditText;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.ClickUtils;
import com.tortetra.android.common.utils.CountdownHelper;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.AccountBean;
import com.pelvevo.wallatmoudle.request.WalletApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletOpeningCodeActivity extends BaseActivity implements View.OnClickListener, CountdownHelper.CountdownListener {

    SplitEditText codeInput;

    private TextView sendCodeButton, hintText;
    private String serialNo = "";
    private String smsSendNo = "";
    /**
     * The 11-character default keeps the substring calls below in range when no extras arrive.
     */
    private String mobileNumber = "100*****000";

    CountdownHelper countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_opening_code;
    }

    @Override
    protected void initData() {
        super.initData();
        // The other two extras are read only when openCorpSerno is present, so the caller must
        // then also pass a mobileNo of at least 9 characters, or the masking below fails.
        if (null != getIntent().getStringExtra("openCorpSerno")) {
            serialNo = getIntent().getStringExtra("openCorpSerno");
            smsSendNo = getIntent().getStringExtra("smsSendNo");
            mobileNumber = getIntent().getStringExtra("mobileNo");
        }
        // Keeps the first 3 characters and everything from index 9. For example, "13812345678" is
        // shown as "138****78".
        hintText.setText("验证码已发送至+86 " + mobileNumber.substring(0, 3) + "****" + mobileNumber.substring(9));
        // The countdown starts on entry, so resending is blocked at first; onTick keeps the button
        // unclickable until onFinish.
        countDownTimer.start();
    }

    @Override
    protected void initView() {
        super.initView();

        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("");
        findViewById(R.id.unlock_edit_item_commit).setOnClickListener(this);
        sendCodeButton = findViewById(R.id.wallet_code_verification);
        sendCodeButton.setOnClickListener(this);
        // The countdown is built with 60 and reports back to this activity through onTick and
        // onFinish.
        countDownTimer = new CountdownHelper(60);
        countDownTimer.setListener(this);
        hintText = findViewById(R.id.wallet_password_title2);
        codeInput = findViewById(R.id.set_number);
        codeInput.setOnTextInputListener(new SplitEditText.OnTextInputListener() {
            @Override
            public void onInputChanged(final String text, int length) {

            }

            @Override
            public void onInputComplete(final String text) {
                // A completed code is submitted straight away; nothing has to be pressed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitSmsCode(text);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_code_verification) {
            // Quick repeated taps are dropped, so only one send request goes out.
            if (ClickUtils.isFastClick()){
                return;
            }
            requestSmsCode();
        }
    }

    public void requestSmsCode() {

        // The loading dialog is dismissed on both the failure and the success path.
        showLoading();

        JSONObject body = new JSONObject();
        try {
            body.put("openCorpSerno", serialNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WalletApi api = new WalletApi();
        api.sendSmsCode(body.toString(), new CallbackAdapter(new ResultCallback() {
            @Override
            public void onFailure(String err) {
                dismissLoading();
                ToastHelper.showToast(err);
            }

            @Override
            public void onSuccess(String okMsg) {
                sendCodeButton.setClickable(false);
                countDownTimer.start();
                // The response's smsSendNo replaces the stored one, so verification is paired with
                // the newest code.
                AccountBean bean = JsonUtils.fromJson(okMsg, AccountBean.class);
                smsSendNo = bean.getSmsSendNo();
                dismissLoading();
            }
        }));
    }

    public void submitSmsCode(String smsCode) {

        showLoading();

        JSONObject body = new JSONObject();
        try {
            body.put("openCorpSerno", serialNo);
            // The key is spelled "smsScode" here, unlike "smsSendNo" on the next line.
            body.put("smsScode", smsCode);
            body.put("smsSendNo", smsSendNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WalletApi api = new WalletApi();
        api.verifySmsCode(body.toString(), new CallbackAdapter(new ResultCallback() {
            @Override
            public void onFailure(String err) {
                dismissLoading();
                ToastHelper.showToast(err);
            }

            @Override
            public void onSuccess(String okMsg) {
                dismissLoading();
                ToastHelper.showToast(JsonUtils.parseMessage(okMsg));
                // "01" is the value WalletOpeningActivity finishes on; WalletOpeningCipherActivity
                // ignores it.
                EventBus.getDefault().post(new ResultData(10021, "01"));
                finish();
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData messageEvent) {
        switch (messageEvent.getCode()) {
            case 10021:

                break;
        }
    }

    @Override
    public void onFinish() {
        // Called when the countdown ends; restores the grey button to its active colour and makes
        // it clickable again.
        sendCodeButton.setTextColor(Color.parseColor("#5D90FA"));
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setClickable(true);
    }

    @Override
    public void onTick(int seconds) {
        sendCodeButton.setTextColor(Color.parseColor("#CCCCCC"));
        sendCodeButton.setText(seconds + "s后重新发送");
        sendCodeButton.setClickable(false);
    }

    /**
     * Any exception from the loading manager is swallowed, so showing or hiding the dialog cannot
     * interrupt the request flow.
     */
    public void showLoading() {
        try {
            LoadingDialogManager.getInstance().showLoading();
        } catch (Exception e) {
        }
    }

    public void dismissLoading() {
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch (Exception e) {
        }
    }

}
