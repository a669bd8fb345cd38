package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.pelvevo.wallatmoudle.R;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.ToastHelper;

import java.math.BigDecimal;

/**
 * Wallet recharge: the amount, which the cashier then pays into the wallet from a bound card.
 */
public class WalletRechargeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_recharge;
    }

    @Override
    protected void initView() {
        super.initView();
        initCommonBack();
        setCommonTitle("充值");
        EditText amountInput = findViewById(R.id.wallet_recharge_amount);
        findViewById(R.id.wallet_recharge_next).setOnClickListener(v -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(amountInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (amount.signum() <= 0) {
                ToastHelper.showToast("请输入充值金额");
                return;
            }
            Intent intent = new Intent(this, WalletCashierActivity.class);
            intent.putExtra("amount", amount.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
            startActivity(intent);
            finish();
        });
    }
}
