package com.pelvevo.wallatmoudle.ui.activity;

import android.widget.CheckBox;

import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.CreateOrderBean;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Wallet pay settings: SMS-verified payment and password-free payment, which exclude each other
 * (CreateOrderBean's setters); each change is saved with the wallet service.
 */
public class WalletPaySetActivity extends BaseActivity {

    private CheckBox smsPay, passwordFree;
    private CreateOrderBean options;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_pay_set;
    }

    @Override
    protected void initView() {
        super.initView();
        initCommonBack();
        setCommonTitle("支付设置");
        smsPay = findViewById(R.id.wallet_pay_sms);
        passwordFree = findViewById(R.id.wallet_pay_free);
        smsPay.setOnClickListener(v -> {
            if (options == null) { smsPay.setChecked(!smsPay.isChecked()); return; }
            options.setSmsPay(smsPay.isChecked() ? 1 : 0);
            save();
        });
        passwordFree.setOnClickListener(v -> {
            if (options == null) { passwordFree.setChecked(!passwordFree.isChecked()); return; }
            options.setUserProFlag(passwordFree.isChecked() ? 1 : 0);
            save();
        });
    }

    @Override
    protected void initData() {
        super.initData();
        send(new HashMap<>());
    }

    private void save() {
        Map<String, String> p = new HashMap<>();
        p.put("smsPay", String.valueOf(options.getSmsPay()));
        p.put("userProFlag", String.valueOf(options.getUserProFlag()));
        send(p);
    }

    private void send(Map<String, String> p) {
        new WalletApi().paySettings(p, new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                options = JsonUtils.fromJson(data, CreateOrderBean.class);
                smsPay.setChecked(options.getSmsPay() == 1);
                passwordFree.setChecked(options.getUserProFlag() == 1);
            }

            @Override
            public void onFailure(String msg) {
                ToastHelper.showToast(msg);
            }
        }, true));
    }
}
