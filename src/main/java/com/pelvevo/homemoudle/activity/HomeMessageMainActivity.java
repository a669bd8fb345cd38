/*
 * Message center screen with four categories (system, business, trading, other), each with a
 * marker view shown when its count is positive. start opens the screen only for a logged-in user.
 * On every resume the presenter reloads the counts and calls showMessageTip, which toggles the
 * four markers found in initView. Tapping a category row opens MessageListActivity with that
 * category's type code, and the back icon finishes the screen.
 */
package com.pelvevo.homemoudle.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.bean.HomeMessageTipBean;
import com.pelvevo.homemoudle.contract.HomeMessageTipView;
import com.pelvevo.homemoudle.presenter.HomeTipPresenter;

/**
 * 消息主页面
 */
public class HomeMessageMainActivity extends BaseActivity implements View.OnClickListener, HomeMessageTipView {

    private HomeTipPresenter presenter;

    private View systemTipView;
    private View serviceTipView;
    private View transactionTipView;
    private View otherTipView;

    public static void start(Context context) {
        // With no logged-in user the call does nothing: no screen opens and no prompt is shown
        // here.
        if (AppContext.getInstance().getUserModule().isLoggedIn(context)) {
            context.startActivity(new Intent(context, HomeMessageMainActivity.class));
        }
    }

    @Override
    public void showMessageTip(HomeMessageTipBean tipBean) {
        // A positive count shows the marker. Zero or a negative count hides it with GONE, so it
        // also takes no layout space.
        systemTipView.setVisibility(tipBean.getSystemMsg() > 0 ? View.VISIBLE : View.GONE);
        serviceTipView.setVisibility(tipBean.getServiceMsg() > 0 ? View.VISIBLE : View.GONE);
        transactionTipView.setVisibility(tipBean.getTransactionMsg() > 0 ? View.VISIBLE : View.GONE);
        otherTipView.setVisibility(tipBean.getOtherMsg() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected BasePresenter<HomeMessageTipView> createPresenter() {
        // The presenter is also kept in a field because onResume calls loadTip on it directly.
        presenter = new HomeTipPresenter(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_messages;
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.home_top_im_back).setOnClickListener(this);
        findViewById(R.id.layout_system_message).setOnClickListener(this);
        findViewById(R.id.layout_business_message).setOnClickListener(this);
        findViewById(R.id.layout_trading_message).setOnClickListener(this);
        findViewById(R.id.layout_other_message).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        TextView textView = findViewById(R.id.home_top_tv_title);
        textView.setText("消息");

        systemTipView = findViewById(R.id.view_system_tip);
        serviceTipView = findViewById(R.id.view_business_tip);
        transactionTipView = findViewById(R.id.view_trading_tip);
        otherTipView = findViewById(R.id.view_other_tip);
    }

    @Override
    public void onClick(View v) {
        n.h(v, HomeMessageMainActivity.class);
        // Rows map to type codes as system 1, business 2, trading 3 and other 4. Any other view id
        // does not navigate.
        if (v.getId() == R.id.home_top_im_back) {
            finish();
        } else if (v.getId() == R.id.layout_system_message) {
            //系统通知
            MessageListActivity.startMessageList(this, 1);
        } else if (v.getId() == R.id.layout_business_message) {
            //业务通知
            MessageListActivity.startMessageList(this, 2);
        } else if (v.getId() == R.id.layout_trading_message) {
            //交易通知
            MessageListActivity.startMessageList(this, 3);
        } else if (v.getId() == R.id.layout_other_message) {
            //其他通知
            MessageListActivity.startMessageList(this, 4);
        }
        n.g();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the markers after returning from a message list, not only on
        // first launch.
        presenter.loadTip();
    }
}
