/*
 * Lets the user change the wallet payment password. The old, new and confirmation fields are
 * checked locally when the button is pressed. Only then is an updatePassword request sent with the
 * new and old values. On success the screen closes and BankUtils.refresh is called.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.request.BankUtils;
import com.pelvevo.wallatmoudle.request.WalletApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_change_password;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("修改支付密码");
        oldPasswordInput = findViewById(R.id.wallet_change_old);
        newPasswordInput = findViewById(R.id.wallet_change_password1);
        confirmPasswordInput = findViewById(R.id.wallet_change_password);

        findViewById(R.id.wallet_change_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.wallet_change_btn) {
            // The old password only has to reach 6 characters, so a longer entry also passes,
            // while the new one must be exactly 6. For example, old "1234567" and new "123456"
            // both pass.
            if (oldPasswordInput.getText().toString().length() < 6) {
                ToastHelper.showToast("请输入支付密码");
                return;
            }

            if (newPasswordInput.getText().toString().length() != 6) {
                ToastHelper.showToast("请输入6位新支付密码");
                return;
            }

            // The confirmation is not length-checked on its own, because being equal to a
            // 6-character new password already makes it 6 characters.
            if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                ToastHelper.showToast("新支付密码不同");
                return;
            }
            // The new password is passed first and the old one second, matching the parameter
            // order of changePassword.
            changePassword(newPasswordInput.getText().toString(), oldPasswordInput.getText().toString());
        }
    }

    /**
     * Both values go into one JSON body with operationType "updatePassword", which tells the
     * shared updatePassword endpoint this is a change and not the initial set. If put fails, the
     * catch only prints, and the body built so far is still sent.
     */
    public void changePassword(String newPwd, String verifyPwd) {
        JSONObject body = new JSONObject();
        try {
            body.put("operationType", "updatePassword");
            body.put("payPassword", newPwd);
            body.put("oldPayPassword", verifyPwd);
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
                finish();
                ToastHelper.showToast("修改成功");
                // This runs only after a successful change.
                BankUtils.refresh();
            }
        }));
    }

}
