package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.view.View;

import com.pelvevo.wallatmoudle.R;
import com.tortetra.android.common.base.BaseActivity;

/**
 * Wallet safety settings: change the pay password (knowing it) or reset it (with an SMS code).
 */
public class WalletSafeSetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_safe_set;
    }

    @Override
    protected void initView() {
        super.initView();
        initCommonBack();
        setCommonTitle("安全设置");
        findViewById(R.id.wallet_safe_update).setOnClickListener(this);
        findViewById(R.id.wallet_safe_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, v.getId() == R.id.wallet_safe_update
                ? WalletChangePasswordActivity.class : WalletResettingPasswordActivity.class));
    }
}
