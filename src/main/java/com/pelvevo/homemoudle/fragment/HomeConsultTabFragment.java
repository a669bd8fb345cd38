package com.pelvevo.homemoudle.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.utils.CommonUtils;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.HomeConsultAdapter;
import com.pelvevo.homemoudle.bean.HomeConsultDataBean;
import com.pelvevo.homemoudle.bean.HomeConsultPageInfoBean;
import com.pelvevo.homemoudle.bean.HomeConsultTabListBean;
import com.pelvevo.homemoudle.contract.HomeConsultView;
import com.pelvevo.homemoudle.presenter.ConsultPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * One consult tab's paged list, with pull to refresh and load more.
 */
public class HomeConsultTabFragment extends BaseFragment implements HomeConsultView, OnRefreshListener, OnLoadMoreListener {

    private HomeConsultAdapter adapter;
    private ConsultPresenter presenter;

    private final List<HomeConsultDataBean> dataList = new ArrayList<>();
    private HomeConsultTabListBean tabData;
    /**
     * Starts empty so onRefresh and onLoadMore can read it before the first page arrives.
     */
    private HomeConsultPageInfoBean pageInfo = new HomeConsultPageInfoBean();
    private SmartRefreshLayout refreshLayout;
    /**
     * 1 means refresh and 2 means load more; finishLoading uses it to stop the right indicator.
     */
    private int loadType = 1;

    public static HomeConsultTabFragment newInstance(HomeConsultTabListBean tabData) {
        HomeConsultTabFragment fragment = new HomeConsultTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tabData", tabData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // Needs the "tabData" argument set by newInstance; creating the fragment any other way
        // leaves this null.
        tabData = getArguments().getParcelable("tabData");
        RecyclerView rvMain = rootView.findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new HomeConsultAdapter(dataList);
        rvMain.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected BasePresenter<HomeConsultView> createPresenter() {
        // Also kept in a typed field so this class can call loadConsultList.
        return presenter = new ConsultPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_consult_data;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setOnItemClickListener((adapter, view, position) -> {
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads page 1 with 10 rows only while the list is empty, so coming back to the tab keeps
        // the loaded pages.
        if (CommonUtils.isCollectionEmpty(dataList)) {
            presenter.loadConsultList(1, 10,tabData.getpId(), tabData.getId());
        }
    }

    @Override
    public void showTabs(List<HomeConsultTabListBean> dataList) {

    }

    @Override
    public void showError(String error) {
        try {
            // The network error view replaces the list only when offline; other failures just stop
            // the spinner.
            if (!NetworkUtils.isNetworkConnected() && adapter != null) {
                adapter.setEmptyView(EmptyViewFactory.createNetErrorView(getActivity()));
            }
            finishLoading();
        } catch (Exception e) {
            e.printStackTrace();
            finishLoading();
        }
    }

    @Override
    public void showPageInfo(HomeConsultPageInfoBean bean) {
        pageInfo = bean;
        // Page 1 replaces the list and ends a refresh; later pages append and end a load more.
        if (bean.getPageNum() == 1) {
            dataList.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        dataList.addAll(pageInfo.getList());
        adapter.notifyDataSetChanged();
        // Set after the data so the empty view shows only when the combined list is empty.
        adapter.setEmptyView(EmptyViewFactory.createEmptyDataView(getActivity()));
        // On the last page, load more ends 600 ms later with the no more data footer.
        if (!pageInfo.isHasNextPage()) {
            refreshLayout.finishLoadMore(600, true, true);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loadType = 2;
        // 下拉加载
        if (pageInfo.isHasNextPage()) {
            // Asks for the next page using the previous page's size, for example pageNum 2 and
            // pageSize 10 gives page 3 with 10 rows.
            presenter.loadConsultList(pageInfo.getPageNum() + 1, pageInfo.getPageSize(),tabData.getpId(), tabData.getId());
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        loadType = 1;
        // Refresh restarts at page 1 and keeps the last page size.
        presenter.loadConsultList(1, pageInfo.getPageSize(),tabData.getpId(), tabData.getId());
    }

    private void finishLoading() {
        if (loadType == 1) {
            refreshLayout.finishRefresh();
        }
        if (loadType == 2) {
            refreshLayout.finishLoadMore();
        }
    }
}
