/*
 * Shows one employee's authentication request, fetched by the id passed to start, and lets the
 * reviewer pass or reject it. initView reads the id, registers the activity on the default
 * EventBus, finds the views, creates the presenter and requests the detail, which arrives in
 * showEmployeeAuth. Pass goes straight to the presenter, while reject opens
 * WorkStaffNoPassActivity for the same id. The screen closes on back, on a presenter failure, or
 * on a ResultData event with code 10019 and data "11". The registration made in initView is undone
 * in onDestroy.
 */
package com.tortetra.android.workbench.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.CustomBtnDialog;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.bean.WorkEmployeeAuthBean;
import com.tortetra.android.workbench.callback.EmployeeAuthCallback;
import com.tortetra.android.workbench.presenter.EmployeeAuthPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkEmployeeDetailActivity extends BaseActivity implements EmployeeAuthCallback, View.OnClickListener {

    /**
     * Read from the launch extra and used for the detail request, the pass call and the reject
     * screen.
     */
    private String employeeId;

    private TextView orgNameText;
    private TextView realNameText;
    private TextView deptNameText;
    private TextView postText;
    private TextView noPassButton;
    private TextView passButton;
    private EmployeeAuthPresenter presenter;
    private TextView navTitle;
    private ImageView backButton;
    /**
     * Row that holds the pass and reject buttons; it is shown only while the status is 0.
     */
    private LinearLayout staffLayout;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, WorkEmployeeDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Fills the four text fields, then chooses what else to show by status. Status 0 shows the
     * action row. Status 2 hides the row and opens a dialog with the reason. Any other status only
     * hides the row. A null bean changes nothing.
     */
    @Override
    public void showEmployeeAuth(WorkEmployeeAuthBean workEmployeeAuthBean) {
        if (workEmployeeAuthBean != null) {
            try {
                orgNameText.setText(workEmployeeAuthBean.getOrgName());
                realNameText.setText(workEmployeeAuthBean.getRealName());
                deptNameText.setText(workEmployeeAuthBean.getDeptName());
                postText.setText(workEmployeeAuthBean.getPost());

                if (workEmployeeAuthBean.getStatus() == 0) {
                    staffLayout.setVisibility(View.VISIBLE);
                } else {
                    staffLayout.setVisibility(View.GONE);
                }

                if (workEmployeeAuthBean.getStatus() == 2) {
                    CustomBtnDialog customBtnDialog = new CustomBtnDialog();
                    customBtnDialog.setListener(new CustomBtnDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick(View view, CustomBtnDialog fragment) {
                            if (fragment != null) {
                                fragment.dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onRightClick(View view, CustomBtnDialog fragment) {
                            if (fragment != null) {
                                fragment.dismissAllowingStateLoss();
                            }
                        }
                    });
                    // The left button is set hidden and given an empty label, so only the right
                    // button closes the dialog.
                    customBtnDialog.setLeftHidden(true);
                    customBtnDialog.setTexts("审核原因", workEmployeeAuthBean.getReason() + "", "", "知道了");
                    customBtnDialog.show(getSupportFragmentManager());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_employee_detail;
    }

    /**
     * Shows the error, posts ResultData with code 10019 and empty data on the default bus, then
     * closes the screen. This activity's own onEvent also receives the post, but the empty data
     * makes it ignore it.
     */
    @Override
    public void showFailure(String error) {
        ToastHelper.showToast("" + error);
        EventBus.getDefault().post(new ResultData(10019, ""));
        finish();
    }

    @Override
    public void showSuccess(String result) {

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        noPassButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        try {
            employeeId = getIntent().getStringExtra("id");
            // The isRegistered check prevents a second register, which EventBus rejects with an
            // exception, if this code runs again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatusBarHelper.setDarkMode(this, false);
        navTitle = findViewById(R.id.work_navigation_title);
        navTitle.setText("员工认证");
        backButton = findViewById(R.id.work_navigation_back);
        orgNameText = findViewById(R.id.work_ed_staff_info_name);
        realNameText = findViewById(R.id.work_ed_staff_real_name);
        deptNameText = findViewById(R.id.work_ed_staff_dep_name);
        postText = findViewById(R.id.work_ed_staff_jobs_name);
        noPassButton = findViewById(R.id.work_employee_tv_no_pass);
        passButton = findViewById(R.id.work_employee_tv_pass);
        staffLayout = findViewById(R.id.work_staff_linear);
        // The detail request is sent only after every view it fills has been found.
        presenter = new EmployeeAuthPresenter(this);
        presenter.loadEmployeeAuthDetail(employeeId);
    }

    /**
     * Reject passes the id and 1 to WorkStaffNoPassActivity. Pass calls the presenter, creating
     * one first if the field is null.
     */
    @Override
    public void onClick(View v) {
        n.h(v, WorkEmployeeDetailActivity.class);
        if (v.getId() == R.id.work_employee_tv_no_pass) {
            WorkStaffNoPassActivity.start(this, employeeId, 1);
        } else if (v.getId() == R.id.work_employee_tv_pass) {
            if (presenter == null) {
                presenter = new EmployeeAuthPresenter(this);
            }
            presenter.passEmployee("" + employeeId);
        } else if (v.getId() == R.id.work_navigation_back) {
            finish();
        }
        n.g();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the guarded register in initView, so no event
        // reaches a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for every ResultData posted on the default bus. Only code 10019 with
     * data exactly "11" closes the screen; other codes, empty data or other text are ignored. The
     * data is cast to String, so events with code 10019 are expected to carry text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData resultData) {
        if (resultData.getCode() == 10019) {
            String s = (String) resultData.getData();
            if (!TextUtils.isEmpty(s)) {
                if (TextUtils.equals(s, "11")) {
                    finish();
                }
            }
        }
    }
}
