/*
 * Shows a pull-to-refresh list that ParkAuthPresenter loads for one integer type, read from the
 * fragment arguments in onCreate. initView registers on EventBus, builds the presenter, starts the
 * first load and binds an adapter built from the presenter's list. The presenter answers through
 * onDataLoaded or onLoadError, which redraw the list, set an empty or network-error view and end
 * the refresh animation. A pull gesture and an EventBus ResultData with code 10019 both repeat the
 * same load, and the adapter's reason callback opens a dialog.
 */
package com.tortetra.android.workbench.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.widgets.CustomBtnDialog;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.adapter.WorkParkAuthAdapter;
import com.tortetra.android.workbench.callback.StaffListCallback;
import com.tortetra.android.workbench.presenter.ParkAuthPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmployeeFragment extends BaseFragment implements StaffListCallback, OnRefreshListener, WorkParkAuthAdapter.AuthReasonListener {

    /**
     * Type passed to every loadParkAuths call; stays 0 when the fragment has no arguments or no
     * such key.
     */
    private int tagIdType=0;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private WorkParkAuthAdapter adapter;

    private ParkAuthPresenter presenter;

    private SmartRefreshLayout refreshLayout;

    /**
     * The type goes into the arguments bundle rather than a field, so the framework hands it back
     * when it recreates the fragment and onCreate reads it again.
     */
    public static EmployeeFragment newInstance(int type) {
        EmployeeFragment fragment = new EmployeeFragment();
        Bundle args = new Bundle();
        args.putInt("tagIdType", type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_employee_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        // EventBus throws if the same subscriber registers twice, so this check lets initView run
        // again for a rebuilt view after onDestroyView has unregistered it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView=rootView.findViewById(R.id.work_employee_re_list);
        refreshLayout = rootView.findViewById(R.id.work_layout_refresh);
        presenter = new ParkAuthPresenter(this);
        // The first load is requested before the adapter exists; the adapter is then built from
        // getParkAuths, and later results only notify it and never hand it a new list.
        presenter.loadParkAuths(tagIdType);
        layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter=new WorkParkAuthAdapter(presenter.getParkAuths());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void showReason(String title, String warn, String left, String right) {
        CustomBtnDialog dialog = new CustomBtnDialog();
        // Both buttons only close the dialog; dismissAllowingStateLoss avoids the exception a
        // plain dismiss throws when the click lands after the fragment's state was saved.
        dialog.setListener(new CustomBtnDialog.ButtonClickListener() {

            @Override
            public void onLeftClick(View view, CustomBtnDialog clicked) {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onRightClick(View view, CustomBtnDialog clicked) {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        });
        dialog.setLeftHidden(true);
        dialog.setTexts(title,warn, left, right);
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        dialog.show(getChildFragmentManager());
    }

    @Override
    public void initData() {
        super.initData();
    }
    @Override
    public void initListener() {
        super.initListener();
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
    }
    @Override
    public void onDataLoaded() {
        try {
            // Redraws the rows, installs the empty-data view and stops the refresh spinner; any
            // exception is printed and swallowed.
            adapter.notifyDataSetChanged();
            if (adapter != null) {
                adapter.setEmptyView(EmptyViewFactory.createEmptyDataView(getActivity()));
            }
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError(String errorMsg) {
        // The network-error view is set only when there is no connection; other failures keep the
        // current empty view, and the refresh animation ends either way.
        if (!NetworkUtils.isNetworkConnected()) {
            if (adapter != null) {
                adapter.setEmptyView(EmptyViewFactory.createNetErrorView(getActivity()));
            }
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreate runs before the view is built, so tagIdType is already set when initView
            // issues the first load.
            tagIdType = getArguments().getInt("tagIdType", 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultData data) {
        if (data.getCode() == 10019) {
            if (presenter != null) {
                presenter.loadParkAuths(tagIdType);
            }
        }
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // onDataLoaded or onLoadError later calls finishRefresh to stop the spinner this pull
        // started.
        if (presenter != null) {
            presenter.loadParkAuths(tagIdType);
        }
    }
}
