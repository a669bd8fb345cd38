/*
 * Shows one label's notices as a paged list with pull-to-refresh and load-more. newInstance stores
 * the label id in the arguments, onCreate reads it back, and initData loads page 1 of 10 through
 * HomeNoticePresenter. The presenter answers through showNotice or showNoticeError. showNotice
 * replaces the list on page 1 and appends on later pages. showNoticeError ends whichever gesture
 * loadState records. noticeList is shared with the adapter, so it is changed in place and the
 * adapter is then notified.
 */
package com.pelvevo.homemoudle.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.utils.Logger2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.NoticeMultiAdapter;
import com.pelvevo.homemoudle.bean.HomeNoticeBean;
import com.pelvevo.homemoudle.bean.HomeNoticeListBean;
import com.pelvevo.homemoudle.presenter.HomeNoticePresenter;
import com.pelvevo.homemoudle.contract.HomeNoticeView;

import java.util.ArrayList;
import java.util.List;

public class NoticeListFragment extends BaseFragment implements HomeNoticeView, OnRefreshListener,
        OnLoadMoreListener {
    private HomeNoticePresenter presenter;
    private NoticeMultiAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * The last page received; its page number and size drive the next load-more and refresh
     * requests.
     */
    private HomeNoticeBean noticeBean;
    private List<HomeNoticeListBean> noticeList = new ArrayList<>();

    private int loadState = 1;//加载动作  1.下拉刷新  2.底部加载
    private int labelId = 0;


    /**
     * Used on the error path, where no page number is known, so the last gesture decides which
     * indicator to stop.
     */
    private void finishRefreshOrLoad(){
        if (loadState==1){
            refreshLayout.finishRefresh();
        }
        if (loadState==2) {
            refreshLayout.finishLoadMore();
        }

    }

    public static NoticeListFragment newInstance(int labelId) {

        NoticeListFragment fragment = new NoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("labelId",labelId);
        fragment.setArguments(bundle);
        return fragment;
    }




    @Override
    protected void initView() {
        super.initView();
        refreshLayout=rootView.findViewById(R.id.home_notice_refresh);
        recyclerView=rootView.findViewById(R.id.home_notice_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds noticeList itself. Later changes go through clear and addAll plus
        // notifyDataSetChanged, so the field is never reassigned.
        adapter = new NoticeMultiAdapter(noticeList);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_notice_sort;
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new HomeNoticePresenter(this);
        presenter.loadNotices(labelId,1,10);
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void showNotice(HomeNoticeBean noticeBean) {
        try{
            this.noticeBean = noticeBean;
            // Page 1 is the answer to a refresh or the first load, so old items are dropped before
            // appending.
            if (noticeBean.getPageNum()==1){
                noticeList.clear();
                refreshLayout.finishRefresh();
            }else {
                refreshLayout.finishLoadMore();
            }
            noticeList.addAll(noticeBean.getList());
            if (adapter!=null){
                adapter.notifyDataSetChanged();
                // Set after each result, so the empty-data view appears when the list stays empty.
                adapter.setEmptyView(EmptyViewFactory.createEmptyDataView(getActivity()));
            }
            if (!noticeBean.isHasNextPage()){
                // SmartRefreshLayout's finishLoadMore(delay, success, noMoreData): after 600 ms
                // the footer is marked as having no more data.
                refreshLayout.finishLoadMore(600,true, true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void showNoticeError(String msg) {
        // When the network is connected, the current empty view is kept; only a lost connection
        // swaps in the network-error view.
        if(!NetworkUtils.isNetworkConnected()){
            adapter.setEmptyView(EmptyViewFactory.createNetErrorView(getActivity()));
        }
        finishRefreshOrLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to 0 when the argument is missing.
            labelId = getArguments().getInt("labelId",0);
            Logger2.logDebug("labelId==="+labelId);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        try {
            loadState = 2;
            // The presenter is created here if a gesture arrives before initData has built it.
            if (presenter==null){
                presenter = new HomeNoticePresenter(this);
            }
            if (noticeBean != null) {
                // Asks for the next page with the same size; for example, after page 2 of 10 this
                // requests page 3 of 10. Without a prior result it asks for page 2 of 10.
                presenter.loadNotices(labelId,noticeBean.getPageNum() + 1, noticeBean.getPageSize());
            } else {
                presenter.loadNotices(labelId,2, 10);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        try{
            loadState = 1;
            if (presenter==null){
                presenter = new HomeNoticePresenter(this);
            }
            if (noticeBean != null) {
                // Refresh restarts at page 1 but keeps the last page size.
                presenter.loadNotices(labelId,1, noticeBean.getPageSize());
            } else {
                presenter.loadNotices(labelId,1, 10);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
