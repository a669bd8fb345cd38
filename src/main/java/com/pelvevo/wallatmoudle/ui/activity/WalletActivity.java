/*
 * Shows the wallet home screen: the balance, a mask toggle for it, and shortcuts into the other
 * wallet screens. The base-class hooks split the setup work. initView registers for EventBus
 * events and builds the header. initListener binds every click to onClick and restores the mask
 * state. initData and onResume fetch the balance through WalletApi. The mask state is shared
 * between the field balanceVisible and the "AppWalletAmount" preference, and every render of
 * balanceText picks either the fetched balance or "****" from that flag. An EventBus ResultData
 * with code 10021 and data "98" closes the screen.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.globalbeans.web.WebPageBean;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.ClickUtils;
import com.tortetra.android.common.utils.CustomerServiceUtils;
import com.tortetra.android.common.utils.SharedPrefs;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.webview.BaseWebActivity;
import com.tortetra.android.common.webview.WebNavigator;
import com.tortetra.android.common.webview.WebUrlConfig;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.request.WalletApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView rightOperText;
    private TextView balanceText;
    private CheckBox balanceCheckBox;
    /**
     * True shows the plain balance and false shows "****"; it is loaded from and saved back to the
     * "AppWalletAmount" preference.
     */
    private boolean balanceVisible;
    /**
     * Holds the "data" string from the last balance response, and stays null until a request
     * succeeds.
     */
    private String balance;

    /**
     * Toggles the mask by reading the stored preference rather than the field, inverting it,
     * rendering, and saving it back. For example, a stored false becomes true, the current balance
     * is shown, and true is persisted. A fresh balance request follows.
     */
    public void displayBalance(View view) {
        balanceVisible=  SharedPrefs.getInstance(BaseApp.appContext).getBoolean("AppWalletAmount",false) ;
        if (balanceVisible) {
            balanceVisible = false;
            balanceText.setText("****");
        }else {
            balanceVisible = true;
            balanceText.setText(balance);
        }
        SharedPrefs.getInstance(BaseApp.appContext).putBoolean("AppWalletAmount",balanceVisible);
        // Re-fetches so the text shown under the new mask state is the latest balance rather than
        // the cached one.
        loadBalance();
    }

    /**
     * Shows the loading dialog, then requests the balance. The result is applied to the screen
     * only from the success callback; a failure just toasts the message and leaves the text as it
     * was.
     */
    void loadBalance() {
        LoadingDialogManager.getInstance().showLoading();

        new WalletApi().getBalance(new CallbackAdapter(new ResultCallback() {
            @Override
            public void onFailure(String msg) {
                ToastHelper.showToast(msg);
            }

            @Override
            public void onSuccess(String respJson) {
                try {
                    JSONObject json = new JSONObject(respJson);
                    // A response without "data" leaves both the cached balance and the text
                    // unchanged. A body that is not JSON is caught and printed, with the same
                    // effect.
                    if (json.has("data")) {
                        balance = json.getString("data");
                        // The flag is read when the response arrives, so a toggle made while the
                        // request was in flight is honoured.
                        if (balanceVisible) {
                            balanceText.setText(balance);
                        }else {
                            balanceText.setText("****");
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initData() {
        super.initData();
        loadBalance();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every view bound here dispatches into onClick. Icon and label pairs such as
        // wallet_home_sao and wallet_home_sao_text share one branch there.
        this.findViewById(R.id.wallet_button_close).setOnClickListener(this);
        this.findViewById(R.id.wallet_detailed).setOnClickListener(this);
        this.findViewById(R.id.wallet_customer_set).setOnClickListener(this);
        this.findViewById(R.id.wallet_home_sao).setOnClickListener(this);
        this.findViewById(R.id.wallet_home_sao_text).setOnClickListener(this);
        this.findViewById(R.id.wallet_home_recharge).setOnClickListener(this);
        this.findViewById(R.id.wallet_home_recharge_text).setOnClickListener(this);
        this.findViewById(R.id.wallet_home_payment_code).setOnClickListener(this);
        this.findViewById(R.id.wallet_home_payment_code_text).setOnClickListener(this);
        this.findViewById(R.id.home_me_veriinfo_lo).setOnClickListener(this);
        this.findViewById(R.id.home_me_atpwd_lo).setOnClickListener(this);
        this.findViewById(R.id.home_me_feedback_lo).setOnClickListener(this);
        this.findViewById(R.id.home_me_more_setting_lo).setOnClickListener(this);
        this.findViewById(R.id.home_me_more_setting_question).setOnClickListener(this);
        this.findViewById(R.id.wallet_drawback).setOnClickListener(this);
        balanceCheckBox = this.findViewById(R.id.wallet_balance_t);
        balanceText = this.findViewById(R.id.wallet_balance);
        // Restores the mask state from the preference, defaulting to masked, and syncs the
        // checkbox to it. The balance may still be null at this point; the load callback later
        // overwrites the text.
        balanceVisible = SharedPrefs.getInstance(BaseApp.appContext).getBoolean("AppWalletAmount",false);
        balanceCheckBox.setChecked(balanceVisible);
        if (balanceVisible) {
            balanceText.setText(balance);
        }else {
            balanceText.setText("****");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Checks first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("电子钱包");
        rightOperText = findViewById(R.id.cmn_head_right_oper_tv);
        rightOperText.setOnClickListener(this);
        rightOperText.setVisibility(View.VISIBLE);
        // The right header action, labelled "withdraw", is routed through onClick to
        // WalletCashOutActivity.
        rightOperText.setText("提现");
        rightOperText.setTextColor(Color.parseColor("#666D84"));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Branches wrapped in ClickUtils.isFastClick drop taps that
        // come too soon after the previous one. The cash-out, security, pay-setting, recharge and
        // close branches open their screens without that check.
        if (v.getId()==R.id.cmn_head_right_oper_tv) {
            Intent intent=new Intent(mContext, WalletCashOutActivity.class);
            mContext.startActivity(intent);
        } else if(v.getId()== R.id.wallet_customer_set) {
            if (!ClickUtils.isFastClick()) {
                CustomerServiceUtils.openCustomerService(mContext);
            }
        } else if (v.getId() == R.id.home_me_veriinfo_lo) {
            Intent intent=new Intent(mContext, WalletSafeSetActivity.class);
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.home_me_atpwd_lo) {
            Intent intent=new Intent(mContext, WalletPaySetActivity.class);
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.home_me_feedback_lo) {
            if (!ClickUtils.isFastClick()) {
                WebNavigator.open(new WebPageBean(WebUrlConfig.Companion.getFeedbackUrl()), this);
            }
        }  else if (v.getId() == R.id.home_me_more_setting_lo) {
            if (!ClickUtils.isFastClick()) {
                WebNavigator.open(new WebPageBean(WebUrlConfig.Companion.getMoreSettingUrl()), this);
            }
        } else if (v.getId() == R.id.home_me_more_setting_question) {
            if (!ClickUtils.isFastClick()) {
                WebNavigator.open(new WebPageBean(WebUrlConfig.Companion.getQuestionUrl()), this);
            }
        } else if (v.getId() == R.id.wallet_home_sao | v.getId() == R.id.wallet_home_sao_text) {
            if (!ClickUtils.isFastClick()) {
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                // Opens the shared web activity with the "scanQrCode" extra set to "1" instead of
                // a page bean.
                intent.putExtra("scanQrCode", "1");
                mContext.startActivity(intent);
            }
        } else if (v.getId() == R.id.wallet_home_payment_code | v.getId() == R.id.wallet_home_payment_code_text ) {
            if (!ClickUtils.isFastClick()) {
                Intent intent = new Intent(mContext, WalletPayCodeActivity.class);
                mContext.startActivity(intent);
            }
        } else if (v.getId() == R.id.wallet_home_recharge | v.getId() == R.id.wallet_home_recharge_text) {
            Intent intent = new Intent(mContext, WalletRechargeActivity.class);
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.wallet_detailed) {
            if (!ClickUtils.isFastClick()) {
                Intent intent = new Intent(mContext, WalletBillDetailsActivity.class);
                mContext.startActivity(intent);
            }
        } else if (v.getId() == R.id.wallet_drawback) {
            if (!ClickUtils.isFastClick()) {
                Intent intent = new Intent(mContext, WalletBillDetailsActivity.class);
                // Opens the same bill list screen as wallet_detailed, with billType "refund"
                // added.
                intent.putExtra("billType", "refund");
                mContext.startActivity(intent);
            }
        }  else if (v.getId()== R.id.wallet_button_close) {
            Intent intent = new Intent(mContext, WalletCloseActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, mirroring the guarded registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so finish() is called on the UI thread. For code 10021 the payload
     * is cast to String, so that code must always carry a String; only the value "98" closes the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData event) {
        int type = event.getCode();
        if (type == 10021) {
            String result = (String) event.getData();
            if (!TextUtils.isEmpty(result)) {
                if (TextUtils.equals(result, "98")) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so returning from any screen opened here shows a freshly
        // fetched balance.
        loadBalance();
    }
}
