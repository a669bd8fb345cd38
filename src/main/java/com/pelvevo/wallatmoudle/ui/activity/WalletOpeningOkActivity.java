/*
 * Final screen of the wallet-opening flow. It only sets up a transparent title bar. Its confirm
 * button opens WalletActivity and finishes this screen, so pressing back from the wallet does not
 * return to this result page.
 */
package com.pelvevo.wallatmoudle.ui.activity;

import android.content.Intent;
import android.view.View;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.wallatmoudle.R;

public class WalletOpeningOkActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_opening_ok;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.transparent);
        setCommonTitleBarBg(R.color.transparent);
        initCommonBack();
        setCommonTitle("");
    }

    @Override
    public void onClick(View v) {
        // The layout hands the confirm button's click here (android:onClick); initView registers
        // no listener.
        if (v.getId() == R.id.unlock_edit_item_commit) {
            Intent intent = new Intent(mContext, WalletActivity.class);
            mContext.startActivity(intent);
            finish();
        }
    }
}
