package com.tortetra.android.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkManageQueryBean;
import com.tortetra.android.workbench.callback.ManageQueryCallback;
import com.tortetra.android.workbench.presenter.EnterpriseManagePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The park's review of one enterprise certification: its details, approve, or reject with a
 * reason on WorkStaffNoPassActivity.
 */
public class WorkParkDetailsActivity extends BaseActivity implements ManageQueryCallback {

    private String id;
    private EnterpriseManagePresenter presenter;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, WorkParkDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_park_details;
    }

    @Override
    protected void initView() {
        super.initView();
        id = getIntent().getStringExtra("id");
        StatusBarHelper.setDarkMode(this, false);
        initCommonBack();
        setCommonTitle("企业认证审核");
        findViewById(R.id.work_park_detail_pass).setOnClickListener(v -> presenter.approve(id));
        findViewById(R.id.work_park_detail_no_pass).setOnClickListener(v -> WorkStaffNoPassActivity.start(this, id, 2));
        EventBus.getDefault().register(this);
        presenter = new EnterpriseManagePresenter(this);
        presenter.loadEnterprise(id);
    }

    private void show(int viewId, String label, String value) {
        ((TextView) findViewById(viewId)).setText(label + (TextUtils.isEmpty(value) ? "" : value));
    }

    @Override
    public void showManageQuery(WorkManageQueryBean bean) {
        if (bean != null) {
            show(R.id.work_park_detail_name, "企业名称：", bean.getEnterpriseName());
            show(R.id.work_park_detail_code, "统一社会信用代码：", bean.getCreditCode());
            show(R.id.work_park_detail_addr, "注册地址：", bean.getRegisterAddr());
            show(R.id.work_park_detail_legal, "法人：", bean.getLegalPersonName());
            show(R.id.work_park_detail_principal, "负责人：", bean.getEnterprisePrincipal() + " " + bean.getEnterprisePrincipalMobile());
            ImageLoader2.getInstance().loadImageWithPlaceholder(this, bean.getBusinessLicense(), (ImageView) findViewById(R.id.work_park_detail_license));
        }
    }

    /** The presenter reports a done approval here; the lists reload on 10019. */
    @Override
    public void showError(String message) {
        ToastHelper.showToast(message);
        EventBus.getDefault().post(new ResultData(10019, ""));
        finish();
    }

    @Override
    public void hideLoading() {
    }

    /** A done rejection (10019 with "11") closes this screen too. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData data) {
        if (data.getCode() == 10019 && "11".equals(data.getData())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
