/*
 * Shows a paged list of policy notices for the label id given to newInstance. initData loads page
 * 1. Pull-to-refresh reloads page 1, and load-more asks for the page after the last one received.
 * showTechPolicy clears the list on page 1 and appends on later pages, then ends the matching
 * refresh or load-more indicator. When the response reports no next page, it also marks that no
 * more data remains. lastPage holds the newest response, so later requests reuse its page number
 * and size.
 */
package com.pelvevo.homemoudle.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.utils.Logger2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.PolicyMultiAdapter;
import com.pelvevo.homemoudle.bean.HomeTechPolicyBean;
import com.pelvevo.homemoudle.bean.HomeTechPolicyListBean;
import com.pelvevo.homemoudle.contract.HomePolicyView;
import com.pelvevo.homemoudle.presenter.HomePolicyPresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeTechNoticeFragment extends BaseFragment implements HomePolicyView, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView policyRecyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until the first response arrives, so the request methods fall back to a page size of
     * 10.
     */
    private HomeTechPolicyBean lastPage;
    private PolicyMultiAdapter policyAdapter;
    private List<HomeTechPolicyListBean> policyList = new ArrayList<>();
    private HomePolicyPresenter presenter;
    /**
     * Defaults to 0 when the fragment is created without arguments.
     */
    private int labelId = 0;

    /**
     * The label travels in the argument bundle so it survives recreation, and onCreate reads it
     * back.
     */
    public static HomeTechNoticeFragment newInstance(int labelId) {
        HomeTechNoticeFragment fragment = new HomeTechNoticeFragment();
        Bundle args = new Bundle();
        args.putInt("labelId", labelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        policyRecyclerView = rootView.findViewById(R.id.home_policy_recycle_view);
        refreshLayout = rootView.findViewById(R.id.home_layout_refresh);
        policyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        policyAdapter = new PolicyMultiAdapter(policyList);
        policyRecyclerView.setAdapter(policyAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            labelId = getArguments().getInt("labelId", 0);
            Logger2.logDebug("labelId===" + labelId);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        try {
            if (presenter == null) {
                presenter = new HomePolicyPresenter(this);
            }
            if (lastPage != null) {
                presenter.loadPoliciesByLabel(labelId, lastPage.getPageNum() + 1, lastPage.getPageSize());
            } else {
                //加载第2页数据
                presenter.loadPoliciesByLabel(labelId, 2, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        try {
            if (presenter == null) {
                presenter = new HomePolicyPresenter(this);
            }
            if (lastPage != null) {
                // Refresh always reloads page 1, keeping the last received page size.
                presenter.loadPoliciesByLabel(labelId, 1, lastPage.getPageSize());
            } else {
                presenter.loadPoliciesByLabel(labelId, 1, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BasePresenter<HomePolicyView> createPresenter() {
        presenter = new HomePolicyPresenter(this);
        return presenter;
    }

    @Override
    public void showTechPolicy(HomeTechPolicyBean homeTechPolicyBean) {
        try {
            lastPage = homeTechPolicyBean;
            if (homeTechPolicyBean.getPageNum() == 1) {
                policyList.clear();
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            policyList.addAll(homeTechPolicyBean.getList());
            if (this.policyAdapter != null) {
                policyAdapter.notifyDataSetChanged();
                // The empty view is set after every response, and the adapter shows it only while
                // the list has no rows.
                this.policyAdapter.setEmptyView(EmptyViewFactory.createEmptyDataView(getActivity()));
            }
            if (!homeTechPolicyBean.isHasNextPage()) {
                // Arguments are a 600 ms delay, success, and no more data, so pulling up
                // afterwards requests nothing further.
                refreshLayout.finishLoadMore(600, true, true);//完成刷新并指示是否设置没有更多数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPolicyError(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_tech_notice_fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Requests the first page of 10 with the presenter stored by createPresenter.
        presenter.loadPoliciesByLabel(labelId, 1, 10);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The fragment itself handles both gestures through onRefresh and onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }
}
