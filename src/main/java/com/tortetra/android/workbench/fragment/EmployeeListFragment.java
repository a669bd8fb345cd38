/*
 * Shows a refreshable list of employee auth entries for the orgId and tagIdType in its arguments.
 * initView registers with EventBus, has an EmployeeAuthListPresenter load the entries, and binds a
 * WorkEmployeeAuthAdapter to the list from getEmployeeAuths. The presenter reports through
 * StaffListCallback without passing data. onDataLoaded refreshes the adapter from that shared
 * list, sets the empty-data view and ends the pull-to-refresh. onLoadError shows a network error
 * view only when offline and also ends the refresh. Pulling to refresh and any ResultData event
 * with code 10019 both start the same load again.
 */
package com.tortetra.android.workbench.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.result.ResultData;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.workbench.R;
import com.tortetra.android.workbench.adapter.WorkEmployeeAuthAdapter;
import com.tortetra.android.workbench.callback.StaffListCallback;
import com.tortetra.android.workbench.presenter.EmployeeAuthListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmployeeListFragment extends BaseFragment implements StaffListCallback, OnRefreshListener {

    private int tagIdType = 0;
    /**
     * These defaults last only when there are no arguments; a bundle without orgId sets null, not
     * the initial value.
     */
    private String orgId = "";

    private WorkEmployeeAuthAdapter adapter;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private EmployeeAuthListPresenter presenter;


    /**
     * The id parameter is stored under the key "orgId", which is the key onCreate reads.
     */
    public static EmployeeListFragment newInstance(String id, int tagIdType) {
        EmployeeListFragment fragment = new EmployeeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", id);
        bundle.putInt("tagIdType", tagIdType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_employee_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recyclerView = rootView.findViewById(R.id.work_employee_re_list);
        refreshLayout = rootView.findViewById(R.id.work_layout_refresh);

        presenter = new EmployeeAuthListPresenter(this);
        // The load uses orgId and tagIdType from onCreate and starts before the adapter below is
        // created.
        presenter.loadEmployeeAuths(orgId, tagIdType);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the presenter's list from getEmployeeAuths; onDataLoaded only notifies
        // it, so that list must be the one the presenter fills.
        adapter = new WorkEmployeeAuthAdapter(presenter.getEmployeeAuths());
        recyclerView.setAdapter(adapter);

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orgId = getArguments().getString("orgId");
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
    public void onEvent(ResultData result) {

        // Any 10019 event reloads here, whatever its data, and nothing happens if no presenter
        // exists yet.
        if (result.getCode() == 10019) {
            if (presenter != null) {
                presenter.loadEmployeeAuths(orgId, tagIdType);
            }
        }

    }

    @Override
    public void onDataLoaded() {
        try {
            adapter.notifyDataSetChanged();
            if (adapter != null) {
                // Set after every successful load, so a network error view from an earlier failure
                // is swapped for the empty-data view.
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
    public void onLoadError(String message) {
        // The network error view is shown only when offline; other failures keep the current empty
        // view, and the message is not displayed.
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
    public void onRefresh(RefreshLayout refreshLayout) {
        if (presenter != null) {
            presenter.loadEmployeeAuths(orgId, tagIdType);
        }
    }

}
