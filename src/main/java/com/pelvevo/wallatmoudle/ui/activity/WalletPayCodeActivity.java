package com.pelvevo.wallatmoudle.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.bean.CodeQueryBean;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.QrCodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet's pay code: while the pay code is on (paymentCodeStatus 1) its QR code and digits,
 * fetched anew each time the screen shows.
 */
public class WalletPayCodeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_pay_code;
    }

    @Override
    protected void initView() {
        super.initView();
        initCommonBack();
        setCommonTitle("付款码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        new WalletApi().getPayCode(new CallbackAdapter(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                CodeQueryBean state = JsonUtils.fromJson(data, CodeQueryBean.class);
                boolean on = state.getPaymentCodeStatus() == 1;
                String code = on ? payCode(data) : "";
                ((TextView) findViewById(R.id.wallet_pay_code_state)).setText(on ? "向商家出示付款码" : "付款码未开通");
                ((TextView) findViewById(R.id.wallet_pay_code_text)).setText(code);
                ImageView qr = findViewById(R.id.wallet_pay_code_qr);
                qr.setVisibility(on ? View.VISIBLE : View.GONE);
                if (on) {
                    qr.setImageBitmap(QrCodeUtils.createQrCode(code));
                }
            }

            private String payCode(String data) {
                try {
                    return new JSONObject(data).optString("paymentCode");
                } catch (JSONException e) {
                    return "";
                }
            }

            @Override
            public void onFailure(String msg) {
                ((TextView) findViewById(R.id.wallet_pay_code_state)).setText(msg);
            }
        }));
    }
}
