package com.tortetra.android.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkProveAddressBean;
import com.tortetra.android.workbench.callback.ProveAddressCallback;
import com.tortetra.android.workbench.presenter.ProveAddressPresenter;

/**
 * The organisation's door-plate address proof: the current request and its review state, a new
 * request when there is none or it did not pass, and revoking one under review.
 */
public class WorkProveAddressActivity extends BaseActivity implements ProveAddressCallback {

    private String orgId;
    private String proofId;
    private ProveAddressPresenter presenter;
    private TextView statusText;
    private EditText addressEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private View submitButton;
    private View revokeButton;

    public static void start(Context context, String orgId) {
        Intent intent = new Intent(context, WorkProveAddressActivity.class);
        intent.putExtra("orgId", orgId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_prove_address;
    }

    @Override
    protected void initView() {
        super.initView();
        orgId = getIntent().getStringExtra("orgId");
        StatusBarHelper.setDarkMode(this, false);
        initCommonBack();
        setCommonTitle("门牌地址认证");
        statusText = findViewById(R.id.work_prove_status);
        addressEdit = findViewById(R.id.work_prove_address);
        phoneEdit = findViewById(R.id.work_prove_phone);
        emailEdit = findViewById(R.id.work_prove_email);
        submitButton = findViewById(R.id.work_prove_submit);
        revokeButton = findViewById(R.id.work_prove_revoke);
        submitButton.setOnClickListener(v -> submit());
        revokeButton.setOnClickListener(v -> presenter.revokeAddress(proofId));
        presenter = new ProveAddressPresenter(this);
        showProveAddress(null);
        presenter.loadAddress(orgId);
    }

    private void submit() {
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastHelper.showToast("请输入门牌地址");
            return;
        }
        UserInfo user = AppContext.getInstance().getUserModule().getUserInfo();
        String userId = user == null || user.getUser() == null ? "" : user.getUser().getId();
        presenter.submitAddress(orgId, address, userId, phoneEdit.getText().toString().trim(), emailEdit.getText().toString().trim());
    }

    /** A done submit or revoke; the request is loaded again. */
    @Override
    public void showProveError(String message) {
        ToastHelper.showToast(message);
        presenter.loadAddress(orgId);
    }

    /** Without a request, or with one that did not pass, the form is open for a new one. */
    @Override
    public void showProveAddress(WorkProveAddressBean bean) {
        boolean open = bean == null || bean.getStatus() == 2;
        proofId = bean == null ? null : bean.getId();
        if (bean == null) {
            statusText.setText("未提交认证");
        } else {
            statusText.setText(bean.getStatus() == 0 ? "审核中" : bean.getStatus() == 1 ? "已认证" : "未通过：" + bean.getReason());
            addressEdit.setText(bean.getAddress());
            phoneEdit.setText(bean.getPhone());
            emailEdit.setText(bean.getEmail());
        }
        addressEdit.setEnabled(open);
        phoneEdit.setEnabled(open);
        emailEdit.setEnabled(open);
        submitButton.setVisibility(open ? View.VISIBLE : View.GONE);
        revokeButton.setVisibility(bean != null && bean.getStatus() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
    }
}
