/*
 * Screen offering two identity verification routes, each opening a web verification page for the
 * current user unless the session already reports them as verified. Both buttons go through
 * throttled listeners into onClick, which picks the page type from the clicked view id: type=0 for
 * usr_verify_realname_pass and type=1 for usr_verify_realname_special. The user's token is read
 * once in initView and appended to the page address, and the activity registers on the default
 * EventBus there and unregisters in onDestroy.
 */
package com.tortetra.android.usermoudle.ui.userverify;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.globalbeans.web.WebExtras;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.webview.WebPageLauncher;
import com.tortetra.android.common.widgets.ThrottledClickListener;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.UserSessionHolder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ActivityUsrVeriSpecial extends BaseActivity implements View.OnClickListener {
    private TextView headRightOperText;
    private UserInfo userInfo;
    private String authToken;
    /**
     * Set to this in initView so the anonymous listeners can call onClick.
     */
    protected ActivityUsrVeriSpecial activity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_veritype_page;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("人工审核通道");
        activity=this;
        headRightOperText = findViewById(R.id.cmn_head_right_oper_tv);
        headRightOperText.setOnClickListener(this);
        userInfo = AppContext.getInstance().getUserModule().getUserInfo();
        // Empty when no user info is loaded, in which case the page opens with an empty auth-token
        // value.
        authToken = userInfo != null ? userInfo.getUser().getToken() : "";
        findViewById(R.id.usr_verify_realname_pass).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(@NotNull View v) {
                activity.onClick(v);
            }
        });
        findViewById(R.id.usr_verify_realname_special).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(@NotNull View v) {
                // The special route needs API 14 or later; older devices get a toast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    activity.onClick(v);
                }
                else {
                    ToastHelper.showToast("当前设备不支持NFC识别");
                }
            }
        });
        initLayoutExtras();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.usr_verify_realname_pass) {
            // Verification state comes from UserSessionHolder, not the AppContext user info that
            // supplied authToken; a value of 1 shows a toast instead of opening the page.
            if (UserSessionHolder.getInstance().getUserInfo().getBayUser().getIsVerified() == 1) {
                ToastHelper.showToast("已完成实名认证");
            }
            else {
                // Only the type query value differs from the other branch.
                WebExtras webExtras = new WebExtras("https://foreign.app.example/foreign/external/toVerifyPage?auth-token=" + authToken + "&type=0");
                WebPageLauncher.open(webExtras, this);
            }
        }
        else if (v.getId() == R.id.usr_verify_realname_special) {
            if (UserSessionHolder.getInstance().getUserInfo().getBayUser().getIsVerified() == 1) {
                ToastHelper.showToast("已完成实名认证");
            }
            else {
                WebExtras webExtras = new WebExtras("https://foreign.app.example/foreign/external/toVerifyPage?auth-token=" + authToken + "&type=1");
                WebPageLauncher.open(webExtras, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    private void initLayoutExtras() {

    }
}
