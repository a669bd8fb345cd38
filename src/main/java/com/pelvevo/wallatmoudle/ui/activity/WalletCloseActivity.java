/*
 * Closes the wallet after the user confirms with the payment password in a PasswordDialog. The
 * entered password is sent with closeWallet. On success a ResultData event with code 10021 is
 * posted on the EventBus, and then this screen finishes. The dialog also offers a way to the
 * password reset screen.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.view.View;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.net.CallbackAdapter;
import com.tortetra.android.common.net.ResultCallback;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;
import com.pelvevo.wallatmoudle.dialog.PasswordDialog;
import com.pelvevo.wallatmoudle.request.WalletApi;

import org.greenrobot.eventbus.EventBus;

public class WalletCloseActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_close;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("关闭钱包");

        findViewById(R.id.wallet_button_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wallet_button_close) {

            PasswordDialog passwordDialog = new PasswordDialog();
            passwordDialog.setTitle("输入支付密码",false);
            passwordDialog.setListener(new PasswordDialog.PasswordDialogListener() {
                @Override
                public void onConfirm(String pwd, PasswordDialog dialog) {
                    WalletApi api = new WalletApi();
                    // The dialog is not dismissed on either outcome. On failure only a toast
                    // appears, so the user can enter the password again in the same dialog.
                    api.closeWallet("1", pwd, new CallbackAdapter(new ResultCallback() {
                        @Override
                        public void onFailure(String err) {
                            ToastHelper.showToast(err);
                        }

                        @Override
                        public void onSuccess(String okMsg) {
                            // Code 10021 is shared with the wallet-opening screens. Their handlers
                            // finish only on "01" or "02", so the payload "98" does not close
                            // them.
                            EventBus.getDefault().post(new ResultData(10021, "98"));
                            finish();
                        }
                    }));
                }

                @Override
                public void onCancel(View layout, PasswordDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onForgetPassword(PasswordDialog dialog) {
                    // The reset screen is opened on top while the dialog stays shown, so returning
                    // from the reset lands back at the password entry.
                    Intent intent = new Intent(mContext, WalletResettingPasswordActivity.class);
                    mContext.startActivity(intent);
                }

                @Override
                public void onDismiss(PasswordDialog dialog) {

                }
            });
            passwordDialog.show(getSupportFragmentManager());

        }
    }

}
