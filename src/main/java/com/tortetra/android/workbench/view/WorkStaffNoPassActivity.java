package com.tortetra.android.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkEmployeeAuthBean;
import com.tortetra.android.workbench.bean.WorkManageQueryBean;
import com.tortetra.android.workbench.callback.EmployeeAuthCallback;
import com.tortetra.android.workbench.callback.ManageQueryCallback;
import com.tortetra.android.workbench.presenter.EmployeeAuthPresenter;
import com.tortetra.android.workbench.presenter.EnterpriseManagePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Rejects a certification request with a reason: type 1 an employee's, 2 an enterprise's. A done
 * rejection posts code 10019 with "11", which closes the detail screen and reloads the lists.
 */
public class WorkStaffNoPassActivity extends BaseActivity implements EmployeeAuthCallback, ManageQueryCallback {

    private EditText reasonEdit;

    public static void start(Context context, String id, int type) {
        Intent intent = new Intent(context, WorkStaffNoPassActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_staff_no_pass;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        initCommonBack();
        setCommonTitle("审核不通过");
        reasonEdit = findViewById(R.id.work_no_pass_reason);
        findViewById(R.id.work_no_pass_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String reason = reasonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastHelper.showToast("请输入不通过的原因");
            return;
        }
        String id = getIntent().getStringExtra("id");
        if (getIntent().getIntExtra("type", 1) == 1) {
            new EmployeeAuthPresenter(this).rejectEmployee(id, reason);
        } else {
            new EnterpriseManagePresenter(this).reject(id, reason);
        }
    }

    private void done(String message) {
        ToastHelper.showToast(message);
        EventBus.getDefault().post(new ResultData(10019, "11"));
        finish();
    }

    /** EmployeeAuthPresenter reports a done action here. */
    @Override
    public void showFailure(String message) {
        done(message);
    }

    /** EmployeeAuthPresenter reports a failed request here. */
    @Override
    public void showSuccess(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showToast(message);
        }
    }

    /** EnterpriseManagePresenter reports a done action here. */
    @Override
    public void showError(String message) {
        done(message);
    }

    @Override
    public void showEmployeeAuth(WorkEmployeeAuthBean bean) {
    }

    @Override
    public void showManageQuery(WorkManageQueryBean bean) {
    }

    @Override
    public void hideLoading() {
    }
}
