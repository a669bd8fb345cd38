/*
 * Shows the user's enterprise certification application as a one-row list and lets them reopen,
 * edit or revoke it. loadEnterprise asks the backend for the application list and passes the first
 * entry, or null, to showManageQuery. Based on the status, showManageQuery jumps to
 * ActivityApplyAdd, hides or shows the revoke button, and builds the single adapter row.
 * Pull-to-refresh and a matching EventBus result both rerun loadEnterprise. Revoking goes through
 * EnterpriseManagePresenter for one status and straight through UserApi otherwise, then closes the
 * screen.
 */
package com.tortetra.android.usermoudle.ui.enterprise;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.tortetra.android.common.widgets.CustomBtnDialog;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.usermoudle.R;
import com.tortetra.android.usermoudle.api.UserApi;
import com.tortetra.android.usermoudle.bean.StaffCertificationInfosBean;
import com.tortetra.android.usermoudle.c.StaffCertificationAdapter;
import com.tortetra.android.workbench.bean.WorkManageQueryBean;
import com.tortetra.android.workbench.callback.ManageQueryCallback;
import com.tortetra.android.workbench.presenter.EnterpriseManagePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityEnterpiseList extends BaseActivity implements View.OnClickListener, ManageQueryCallback, OnRefreshListener {

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private EnterpriseManagePresenter presenter;
    /**
     * The last non-null entry received; onRevokeClick reads its id and status.
     */
    private WorkManageQueryBean queryResult;
    private SmartRefreshLayout refreshLayout;
    private TextView revokeButton;

    @Override
    public void showManageQuery(WorkManageQueryBean bean) {
        // Dismissing before any branch closes the dialog on the null, negative-status and normal
        // paths alike; errors from the dialog manager are ignored.
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch ( Exception e) {
        }

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // A null bean comes from an empty or unparsable reply and opens ActivityApplyAdd with no
        // id extra.
        if (bean == null) {
            startActivity(new Intent(this, ActivityApplyAdd.class));
        } else {
            queryResult = bean;
            int status = bean.getStatus();
            // Status -1 shows the revoke button and reopens the form with this id. Any other
            // negative status stops here, leaving the list and button as they were.
            if (status == -1) {
                revokeButton.setVisibility(View.VISIBLE);
                Intent intent = new Intent(ActivityEnterpiseList.this, ActivityApplyAdd.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
                return;
            } else if (status < 0) {
                return;
            }

            // Only statuses 1 and 4 hide the revoke button; for example, status 2 or 5 shows it.
            if (bean.getStatus() == 1 || bean.getStatus() == 4) {
                revokeButton.setVisibility(View.GONE);
            } else {
                revokeButton.setVisibility(View.VISIBLE);
            }

            // The workbench bean is copied into the bean type that StaffCertificationAdapter
            // renders, with an empty department name.
            StaffCertificationInfosBean staffCertificationInfosBean = new StaffCertificationInfosBean();
            staffCertificationInfosBean.setOrgName(bean.getEnterpriseName());
            staffCertificationInfosBean.setStatus(bean.getStatus());
            staffCertificationInfosBean.setReason(bean.getReason());
            staffCertificationInfosBean.setId(bean.getId());
            staffCertificationInfosBean.setDeptName("");
            List<StaffCertificationInfosBean> infos = new ArrayList<>();
            infos.add(staffCertificationInfosBean);
            // A new adapter is built on each load, so the previous row is replaced rather than
            // appended to.
            StaffCertificationAdapter adapter = new StaffCertificationAdapter(infos, this::onCertificationItemClick);
            recyclerView.setAdapter(adapter);
        }
    }

    public void loadEnterprise() {
        try {
            LoadingDialogManager.getInstance().showLoading();
        } catch ( Exception e) {
        }
        new UserApi().selAuthentionList("", new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Logger2.logDebug("企业管理==" + response);
                List<WorkManageQueryBean> list;
                // Stays null when parsing throws or the list is empty; only the first element is
                // used, and later entries are ignored.
                WorkManageQueryBean queryBean = null;
                try {
                    list = JsonUtils.fromDataArray(response, WorkManageQueryBean.class);
                    if (list.size() > 0) {
                        queryBean = list.get(0);
                    }
                } catch ( Exception e) {
                }
                showManageQuery(queryBean);
            }

            @Override
            public void onError(String errorMessage) {
                // A failed request only closes the loading dialog; no message is shown and the
                // list keeps its last content.
                hideLoading();
            }
        }));
    }

    @Override
    public void showError(final String  str) {
        try {
            ToastHelper.showToast(str);

            LoadingDialogManager.getInstance().dismissLoading();
        } catch ( Exception e) {
        }
    }

    private void onCertificationItemClick(StaffCertificationInfosBean item) {
        // Status 5 or 2 first shows the review reason in a dialog. Its right button opens the form
        // with the record id, and its left button only dismisses. Any other status opens the form
        // directly.
        if (item.getStatus() == 5 | item.getStatus() == 2) {
            CustomBtnDialog dialog = new CustomBtnDialog();
            dialog.setListener(new CustomBtnDialog.ButtonClickListener() {
                @Override
                public void onLeftClick(View view, CustomBtnDialog dialog) {
                    if (dialog != null) {
                        dialog.dismissAllowingStateLoss();
                    }
                }

                @Override
                public void onRightClick(View view, CustomBtnDialog dialog) {
                    if (dialog != null) {
                        dialog.dismissAllowingStateLoss();
                    }
                    Intent intent = new Intent(ActivityEnterpiseList.this.mContext, ActivityApplyAdd.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            });
            dialog.setLeftHidden(false);
            dialog.setTexts("审核原因", item.getReason(), "知道了", "去认证");
            dialog.show(getSupportFragmentManager());
        } else {
            Intent intent = new Intent(mContext, ActivityApplyAdd.class);
            intent.putExtra("id", item.getId());
            startActivity(intent);
        }
    }

    private void onRevokeClick(View view) {
        // With no presenter the click does nothing. Status 4 goes to presenter.revoke; any other
        // status calls companyCancelAuthention, whose success shows a toast through showError.
        if (presenter != null) {
            if (queryResult.getStatus() == 4) {
                presenter.revoke(queryResult.getId());
            } else {

                new UserApi().companyCancelAuthention(queryResult.getId(), new ApiCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        showError("撤销成功");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideLoading();
                    }
                }));
            }
            // Runs right after the request is sent, without waiting for its reply.
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_item;
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            LoadingDialogManager.getInstance().showLoading();
        } catch ( Exception e) {
        }
        // The presenter must exist before onRevokeClick can act, which is why it is created here,
        // ahead of the first load.
        presenter = new EnterpriseManagePresenter(this);
        loadEnterprise();
    }

    @Override
    protected void initView() {
        super.initView();

        StatusBarHelper.setDarkMode(this, false);
        initImmerTitleBar(true,R.color.white );
        initCommonBack();

        setCommonTitle("企业认证");
        // Guarded so that a repeated initView cannot register twice; onDestroy unregisters with
        // the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = findViewById(R.id.item_usr_info_recycle);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = findViewById(R.id.user_layout_refresh);
        refreshLayout.setOnRefreshListener(this);

        revokeButton = findViewById(R.id.user_defined_btn);
        // Hidden until showManageQuery knows the status.
        revokeButton.setVisibility(View.GONE);
        revokeButton.setText("撤销");
        revokeButton.setOnClickListener(this::onRevokeClick);
    }

    @Override
    public void hideLoading() {
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch ( Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        n.h(v, ActivityEnterpiseList.class);
        n.g();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData resultData) {
        // Only code 10019 is handled: data "2" closes the screen, and any other data reloads.
        // Other codes are ignored.
        if (resultData.getCode() == 10019) {
            if ("2".equals(resultData.getData())) {
                finish();
            } else {
                loadEnterprise();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Uses the same load path as the first load; showManageQuery finishes the refresh
        // animation.
        loadEnterprise();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
