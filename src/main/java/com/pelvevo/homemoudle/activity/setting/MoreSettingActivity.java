package com.pelvevo.homemoudle.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.homemoudle.R;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.tracking.EventTracker;
import com.tortetra.android.common.utils.CacheUtils;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 更多设置: change mobile, clear the picture cache, about, and sign out.
 */
public class MoreSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView cacheSizeView;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_more_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initCommonBack();
        setCommonTitle("更多设置");
        cacheSizeView = findViewById(R.id.home_setting_cache_size);
        findViewById(R.id.home_setting_mobile).setOnClickListener(this);
        findViewById(R.id.home_setting_cache).setOnClickListener(this);
        findViewById(R.id.home_setting_about).setOnClickListener(this);
        findViewById(R.id.home_setting_logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        showCacheSize();
    }

    /** Size of the picture cache in MB. */
    private void showCacheSize() {
        cacheSizeView.setText(CacheUtils.getCacheSize(getExternalCacheDir() + "/image_manager_disk_cache", 3) + "MB");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_setting_mobile) {
            startActivity(new Intent(this, ChangeMobileActivity.class));
        } else if (id == R.id.home_setting_cache) {
            CacheUtils.clearAllCache(this);
            ToastHelper.showToast("缓存已清除");
            showCacheSize();
        } else if (id == R.id.home_setting_about) {
            startActivity(new Intent(this, AboutAppActivity.class));
        } else if (id == R.id.home_setting_logout) {
            AppContext.getInstance().getUserModule().logout();
            EventBus.getDefault().post(new ResultData(10003, "退出登录"));
            EventTracker.trackButtonClick("setting_logout", "更多设置");
            finish();
        }
    }
}
