/*
 * Shows the enterprise certification tips screen with a white immersive title bar and a back
 * button. Its one button opens ActivityEnterpiseList without finishing this screen, so this screen
 * stays on the back stack.
 */
package com.tortetra.android.usermoudle.ui.enterprise;

import android.content.Intent;
import android.view.View;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.usermoudle.R;

public class Tips extends BaseActivity {

    private void openEnterpriseList(View view) {
        Intent intent = new Intent(this, ActivityEnterpiseList.class);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_tips;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true,R.color.white );
        initCommonBack();

        setCommonTitle("企业认证");
        // Bound with a method reference; openEnterpriseList ignores the clicked view.
        findViewById(R.id.work_staff_reason_btn).setOnClickListener(this::openEnterpriseList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
