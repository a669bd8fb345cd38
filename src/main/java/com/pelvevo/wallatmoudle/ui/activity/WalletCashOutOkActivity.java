/*
 * Shows the outcome of a withdrawal or recharge, with a confirm button that closes the page. Texts
 * and icon come from the layout unless the launching screen passes the test, test2 and image
 * extras, which initData applies.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;

/**
 * 提现成功
 */
public class WalletCashOutOkActivity extends BaseActivity implements View.OnClickListener {

    private TextView walletCashOutText,walletCashOutText2;
    private ImageView imageView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_cash_out_ok;
    }

    @Override
    protected void initData() {
        super.initData();
        // Each extra is optional; an absent one leaves the layout's default text in place.
        if(getIntent().getStringExtra("test")!=null){
            walletCashOutText.setText(getIntent().getStringExtra("test"));
        }
        if(getIntent().getStringExtra("test2")!=null){
            walletCashOutText2.setText(getIntent().getStringExtra("test2"));
        }
        // Any non-null image value switches to the failure icon; the value itself is not read.
        if(getIntent().getStringExtra("image")!=null){
            imageView.setImageResource(R.mipmap.wallet_fail);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);
        findViewById(R.id.wallet_cash_out_ok).setOnClickListener(this);
        walletCashOutText = findViewById(R.id.wallet_cash_out_text);
        walletCashOutText2 = findViewById(R.id.wallet_cash_out_text2);
        imageView = findViewById(R.id.imageView2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_cash_out_ok) {
            finish();
        }
    }
}
