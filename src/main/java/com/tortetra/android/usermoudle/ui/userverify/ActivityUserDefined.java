/*
 * Lists the signed-in user's staff certification records and reloads them on first load, on
 * pull-to-refresh and on an EventBus result event. loadData asks the presenter for the records and
 * shows a loading dialog. The presenter answers through onCertificationSuccess or
 * onCertificationError, and both end the refresh spinner and dismiss the dialog. Tapping a row
 * fetches the records again, finds the tapped one by id, and then either shows its reason with a
 * way to re-submit or opens a read-only view, depending on its status. The add button opens the
 * add screen with the user's name filled in.
 */
package com.tortetra.android.usermoudle.ui.userverify;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.l;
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
import com.tortetra.android.usermoudle.UserLocalStore;
import com.tortetra.android.usermoudle.bean.StaffCertificationInfosBean;
import com.tortetra.android.usermoudle.c.StaffCertificationAdapter;
import com.tortetra.android.usermoudle.certification.StaffCertificationPresenter;
import com.tortetra.android.usermoudle.f.CertificationView;
import com.tortetra.android.usermoudle.f.StaffCertificationCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

// 员工认证列表
public class ActivityUserDefined extends BaseActivity implements View.OnClickListener, CertificationView, OnRefreshListener {

    //presenter
    private StaffCertificationPresenter presenter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StaffCertificationAdapter adapter;

    private TextView defineButton;

    /**
     * Read once in initData and reused by every list load and every row fetch, so it stays null
     * until initData runs.
     */
    private String userId;
    private SmartRefreshLayout refreshLayout;


    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(ActivityUserDefined.this,false);
        initImmerTitleBar(true, R.color.white);
        initCommonBack();
        setCommonTitle("员工认证");
        // The guard keeps a repeated initView from registering twice, because EventBus rejects
        // registering the same subscriber a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = findViewById(R.id.item_usr_info_recycle);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = findViewById(R.id.user_layout_refresh);
        refreshLayout.setOnRefreshListener(this);
        defineButton = findViewById(R.id.user_defined_btn);
        // The button uses a method reference instead of the activity's onClick, so its taps never
        // reach onClick.
        defineButton.setOnClickListener(this::openAuthentication);

    }

    /**
     * 添加员工认证
     * @param view
     */
    private void openAuthentication(View view){
        Intent intent = new Intent(mContext, ActivityAddStaffAuthentication.class);
        // The current user's name from the local store goes into the "realName" extra, and the
        // getUserInfo().getUser() chain needs a stored user.
        intent.putExtra("realName", UserLocalStore.getInstance().getUserInfo().getUser().getName());
        mContext.startActivity(intent);

    }

    @Override
    protected void initData() {
        super.initData();

        // userId and the presenter must both be set before loadData, because loadData does nothing
        // while the presenter is null.
        userId = UserLocalStore.getInstance().getUserInfo().getUser().getId();
        presenter = new StaffCertificationPresenter(this);
        loadData();
    }

    @Override
    public void onClick(View v) {
        // This only passes the view and the class to n.h and then calls n.g, and no view in this
        // file registers the activity itself as its click listener.
        n.h(v, ActivityUserDefined.class);
        n.g();
    }

    public void loadData() {
        // A refresh or event that arrives before initData creates the presenter is ignored, and no
        // loading dialog appears for it.
        if (presenter != null) {
            presenter.loadStaffCertifications(userId);
            try {
                // The dialog is shown after the request starts, and any exception is swallowed so
                // a dialog failure cannot stop the load.
                LoadingDialogManager.getInstance().showLoading();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 成功刷新数据
     */
    @Override
    public void onCertificationSuccess() {
        // The first success creates and attaches the adapter, and later successes swap the data in
        // place, so the row callback built below is created once.
        if (adapter != null) {
            adapter.setNewData(presenter.getStaffInfos());
        } else {
            adapter = new StaffCertificationAdapter(presenter.getStaffInfos(), new StaffCertificationCallback() {
                @Override
                public void onStaffInfos(StaffCertificationInfosBean item) {
                    try {
                        LoadingDialogManager.getInstance().showLoading();
                    } catch (Exception e) {
                    }
                    // The whole list is queried again instead of the single record, and the tapped
                    // record is then picked out by id.
                    presenter.fetchStaffCertifications(userId, new ApiCallback(new RequestCallback() {
                        @Override
                        public void onError(String errInfo) {
                            // Failures go through onCertificationError, so the user gets a toast
                            // and the loading dialog is dismissed.
                            onCertificationError(errInfo);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                LoadingDialogManager.getInstance().dismissLoading();
                            } catch (Exception e) {
                            }
                            Logger2.logDebug("查询员工认证信息=="+response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // infosBean starts as an empty bean, not null, so when no id
                                // matches, the status checks below run on this empty bean.
                                StaffCertificationInfosBean infosBean = new StaffCertificationInfosBean();
                                JSONObject data = jsonObject.getJSONObject("data");
                                Logger2.logDebug("查找员工多部门信息=="+response);
                                // The response must have the shape
                                // {"data":{"staffCertificationInfos":[...]}}, and a missing key
                                // throws a JSONException that the catch below reports.
                                JSONArray filters = data.getJSONArray("staffCertificationInfos");
                                List<StaffCertificationInfosBean> taskBeans = JsonUtils.fromJsonArray(
                                        l.c(filters), StaffCertificationInfosBean.class);
                                // A linear search that stops at the first record whose id equals
                                // the tapped item's id.
                                for (int i = 0; i < taskBeans.size(); i++) {
                                    if (item.getId().equals(taskBeans.get(i).getId())) {
                                        infosBean = taskBeans.get(i);
                                        break;
                                    }
                                }
                                // Status 2 shows the reason dialog: the left button only closes
                                // it, and the right button closes it and opens the add screen with
                                // the record for re-submission. The return skips the status 0 or 1
                                // branch.
                                if (infosBean != null && infosBean.getStatus() == 2) {
                                    CustomBtnDialog customBtnDialog = new CustomBtnDialog();
                                    // Copied into a local variable because the anonymous listener
                                    // can only capture an effectively final value, and infosBean
                                    // is reassigned in the loop.
                                    StaffCertificationInfosBean selectedBean = infosBean;
                                    customBtnDialog.setListener(new CustomBtnDialog.ButtonClickListener() {
                                        @Override
                                        public void onLeftClick(View v, CustomBtnDialog btnDialog) {
                                            if (btnDialog != null) {
                                                btnDialog.dismissAllowingStateLoss();
                                            }
                                        }

                                        @Override
                                        public void onRightClick(View v, CustomBtnDialog btnDialog) {
                                            if (btnDialog != null) {
                                                btnDialog.dismissAllowingStateLoss();
                                            }
                                            Intent intent = new Intent(mContext, ActivityAddStaffAuthentication.class);
                                            intent.putExtra("to", selectedBean);
                                            mContext.startActivity(intent);
                                        }
                                    });
                                    customBtnDialog.setLeftHidden(false);
                                    // The arguments are the title, the body taken from the
                                    // record's reason, the left button text and the right button
                                    // text.
                                    customBtnDialog.setTexts("审核原因", infosBean.getReason(), "知道了", "去认证");
                                    customBtnDialog.show(getSupportFragmentManager());
                                    return;
                                }
                                // Statuses 0 and 1 open the read-only screen with the record under
                                // "to", and for any other status nothing more happens.
                                if (infosBean.getStatus() == 0 | infosBean.getStatus() == 1) {
                                    Intent intent = new Intent(mContext, ActivityEmployeeAuthSee.class);
                                    intent.putExtra("to", infosBean);
                                    mContext.startActivity(intent);
                                }
                            } catch (Exception e) {
                                // Any exception here, from parsing or from starting an activity,
                                // is shown to the user as the fixed data-error text through the
                                // shared error path.
                                onCertificationError("数据错误");
                            }

                        }
                    }));

                }
            });
            recyclerView.setAdapter(adapter);
        }

        // This runs for every successful load, whether the load came from a pull, the first load
        // or an event.
        if (refreshLayout != null){
            refreshLayout.finishRefresh();
        }
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch (Exception e) {
        }
    }

    /**
     * Ends the pull-to-refresh spinner and the loading dialog after a failed load.
     */
    @Override
    public void onCertificationError(String errInfo) {
        // errInfo is shown exactly as given, including the fixed data-error text passed from the
        // row handler.
        ToastHelper.showToast(errInfo);
        if (refreshLayout != null){
            refreshLayout.finishRefresh();
        }
        try {
            LoadingDialogManager.getInstance().dismissLoading();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData resultEvent) {
        // Only result events with code 10019 reload the list, and all other codes are ignored.
        if (resultEvent.getCode() == 10019) {
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_item;
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reuses loadData, so the loading dialog also appears over the spinner.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard matches the guarded register in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
