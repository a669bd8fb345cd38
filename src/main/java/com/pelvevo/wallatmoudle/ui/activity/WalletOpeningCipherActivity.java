/*
 * Sets the initial payment password in two passes through this same activity. The first instance
 * has no "password" extra. When its input is complete, it starts a second instance carrying the
 * typed value. The second instance asks for the value again and, only when both match, enables the
 * confirm button that sends initPassword. On success a 10021 "02" event is posted, which the first
 * instance still in the back stack also receives, so both screens close.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.SplitEditText;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.request.WalletApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletOpeningCipherActivity extends BaseActivity implements View.OnClickListener {

    SplitEditText passwordInput;

    private TextView titleText;
    private TextView subtitleText;
    private TextView confirmButton;
    /**
     * Empty in the first instance; in the second it holds the value from the previous instance.
     */
    private String firstPassword = "";
    /**
     * Filled only once the re-entered value matches firstPassword.
     */
    private String confirmPassword = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_opening_cipher;
    }

    /**
     * This uses confirmButton, titleText and subtitleText, which are found in initView, so
     * initView must have run before initData.
     */
    @Override
    protected void initData() {
        super.initData();
        if (null != getIntent().getStringExtra("password")) {
            firstPassword = getIntent().getStringExtra("password");
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner_30trans);
            titleText.setText("再次确认支付密码");
            subtitleText.setText("请再次填写以确认");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        confirmButton = findViewById(R.id.unlock_edit_item_commit);
        // Hidden during the first pass; initData shows it in its inactive style for the second
        // pass.
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(this);
        titleText = findViewById(R.id.wallet_password_title);
        subtitleText = findViewById(R.id.wallet_password_title2);
        passwordInput = findViewById(R.id.set_number);
        passwordInput.setOnTextInputListener(new SplitEditText.OnTextInputListener() {
            @Override
            public void onInputChanged(final String text, int length) {
                // Any edit makes the button unclickable and resets its background, so an earlier
                // match cannot be submitted after the digits change.
                confirmButton.setClickable(false);
                confirmButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner_30trans);
            }

            @Override
            public void onInputComplete(final String text) {
                // A length over 3 marks the second pass, because the first instance holds "". For
                // example, entering "123456" in the first instance starts a new instance with that
                // extra. Entering "123456" there again sets confirmPassword and enables the
                // button, while "123450" only shows a toast.
                if (firstPassword.length() > 3) {
                    if (firstPassword.equals(text)) {
                        confirmPassword = text;
                        // The button changes are posted to the UI thread before the user can tap
                        // it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                confirmButton.setBackgroundResource(R.drawable.cmn_shape_pricolor_roundcorner);
                                confirmButton.setClickable(true);
                            }
                        });
                    } else {
                        ToastHelper.showToast("两次输入的密码不同");
                    }
                } else {
                    // The first instance is not finished here, so going back from the second pass
                    // returns to the first entry.
                    Intent intent = new Intent(mContext, WalletOpeningCipherActivity.class);
                    intent.putExtra("password", text);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unlock_edit_item_commit) {
            // Normally true, because the button is clickable only after a match. If nothing
            // matched, confirmPassword is still "" and the toast appears instead.
            if (firstPassword.equals(confirmPassword)) {
                submitPassword(confirmPassword);
            } else {
                ToastHelper.showToast("两次输入的密码不同");
            }

        }
    }

    /**
     * Uses the same updatePassword endpoint as the change-password screen, with operationType
     * "initPassword" and no old password.
     */
    public void submitPassword(String confirmPassword) {
        JSONObject body = new JSONObject();
        try {
            body.put("operationType", "initPassword");
            body.put("payPassword", confirmPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WalletApi api = new WalletApi();
        api.updatePassword(body.toString(), new CallbackAdapter(new ResultCallback() {
            @Override
            public void onFailure(String err) {
                ToastHelper.showToast(err);
            }

            @Override
            public void onSuccess(String okMsg) {
                // The event is posted before finishing so the first-pass instance also finishes on
                // "02".
                EventBus.getDefault().post(new ResultData(10021, "02"));
                finish();
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData messageEvent) {
        switch (messageEvent.getCode()) {
            case 10021:
                String msg = (String) messageEvent.getData();
                if (!TextUtils.isEmpty(msg)) {
                    if (TextUtils.equals(msg, "02")) {
                        finish();
                    }
                }
                break;
        }
    }
}
