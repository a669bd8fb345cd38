package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.ToastHelper;

/**
 * The wallet card's protocol, with the wallet service's notice ("title", "message", "note"
 * extras): signing it finishes the opening and shows the result.
 */
public class WalletProtocolActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_protocol;
    }

    @Override
    protected void initView() {
        super.initView();
        initCommonBack();
        setCommonTitle("签约协议");
        ((TextView) findViewById(R.id.wallet_protocol_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.wallet_protocol_message)).setText(getIntent().getStringExtra("message"));
        ((TextView) findViewById(R.id.wallet_protocol_note)).setText(getIntent().getStringExtra("note"));
        findViewById(R.id.wallet_protocol_sign).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new WalletApi().signProtocol(new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                startActivity(new Intent(WalletProtocolActivity.this, WalletOpeningOkActivity.class));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastHelper.showToast(msg);
            }
        }, true));
    }
}
