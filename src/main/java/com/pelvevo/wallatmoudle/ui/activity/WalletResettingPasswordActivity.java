package com.pelvevo.wallatmoudle.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.request.BankUtils;
import com.pelvevo.wallatmoudle.request.WalletApi;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resets a forgotten pay password: an SMS code sent to the user's phone (through the user module)
 * and the new six-digit password, entered twice.
 */
public class WalletResettingPasswordActivity extends BaseActivity implements View.OnClickListener {

    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_resetting_password;
    }

    @Override
    protected void initView() {
        super.initView();
        initCommonBack();
        setCommonTitle("重置支付密码");
        phone = AppContext.getInstance().getUserModule().getUserInfo().getUser().getPhone();
        ((TextView) findViewById(R.id.wallet_reset_phone)).setText("验证码将发送至 " + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        findViewById(R.id.wallet_reset_send).setOnClickListener(this);
        findViewById(R.id.wallet_reset_commit).setOnClickListener(this);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_reset_send) {
            AppContext.getInstance().getUserModule().sendCode(phone, new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    ToastHelper.showToast("验证码已发送");
                }

                @Override
                public void onError(String message) {
                    ToastHelper.showToast(message);
                }
            });
            return;
        }
        if (text(R.id.wallet_reset_code).isEmpty()) {
            ToastHelper.showToast("请输入验证码");
        } else if (!text(R.id.wallet_reset_password).matches("[0-9]{6}")) {
            ToastHelper.showToast("请输入6位新支付密码");
        } else if (!text(R.id.wallet_reset_password).equals(text(R.id.wallet_reset_password2))) {
            ToastHelper.showToast("两次输入的密码不同");
        } else {
            JSONObject body = new JSONObject();
            try {
                body.put("code", text(R.id.wallet_reset_code));
                body.put("payPassword", text(R.id.wallet_reset_password));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new WalletApi().resetPassword(body.toString(), new CallbackAdapter(new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    ToastHelper.showToast("重置成功");
                    BankUtils.refresh();
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    ToastHelper.showToast(msg);
                }
            }, true));
        }
    }
}
