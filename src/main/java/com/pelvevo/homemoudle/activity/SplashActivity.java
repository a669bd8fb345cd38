package com.pelvevo.homemoudle.activity;

import android.content.Intent;
import android.view.View;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.settings.UserProtocolPrefs;
import com.tortetra.android.common.widgets.dialog.BtnDialog;

/**
 * Start screen: asks once for the user agreement, starts the modules when it is given, and then
 * opens the main screen. Declining closes the app.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initData() {
        if (UserProtocolPrefs.getAgreeUserProtocol()) {
            openMain();
            return;
        }
        new BtnDialog()
                .setTexts("欢迎使用！请阅读并同意《用户协议》和《隐私政策》后开始使用。", "不同意", "同意")
                .setListener(new BtnDialog.ButtonClickListener() {
                    @Override
                    public void onLeftClick(View v, BtnDialog dialog) {
                        dialog.dismissAllowingStateLoss();
                        finish();
                    }

                    @Override
                    public void onRightClick(View v, BtnDialog dialog) {
                        dialog.dismissAllowingStateLoss();
                        UserProtocolPrefs.setAgreeUserProtocol(true);
                        ((BaseApp) getApplication()).initModuleData();
                        openMain();
                    }
                })
                .show(getSupportFragmentManager(), "agreement");
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
