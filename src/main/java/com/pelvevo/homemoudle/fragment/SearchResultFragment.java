/*
 * Shows one search's article results as a paged list with pull-to-refresh and load-more.
 * newInstance stores the search type and hintKey in the arguments, onCreate reads them back, and
 * initData asks SearchPresenter for page 1 of 10. Results come back through showSearchResult,
 * which replaces articleList on page 1 and appends on later pages. Server data is handed to the
 * host SearchInfoActivity, and errors end the gesture recorded in loadState. articleList is shared
 * with the adapter, so it is changed in place.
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
import com.pelvevo.homemoudle.activity.SearchInfoActivity;
import com.pelvevo.homemoudle.adapter.HomeTabMultiAdapter;
import com.pelvevo.homemoudle.bean.HomeConsultDataBean;
import com.pelvevo.homemoudle.bean.HomeSearchListBean;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;
import com.pelvevo.homemoudle.presenter.SearchPresenter;
import com.pelvevo.homemoudle.contract.HomeSearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements HomeSearchView, OnRefreshListener,
        OnLoadMoreListener {
    private SearchPresenter presenter;
    private HomeTabMultiAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * The last page received; it supplies the page number and size for later requests.
     */
    private HomeSearchListBean searchBean;
    private List<HomeConsultDataBean> articleList = new ArrayList<>();

    private int loadState = 1;//加载动作  1.下拉刷新  2.底部加载
    private int searchType;
    private String hintKey;


    /**
     * Used on the error path: with no page number available, the recorded gesture decides which
     * indicator stops.
     */
    private void finishRefreshOrLoad(){
        if (loadState==1){
            refreshLayout.finishRefresh();
        }
        if (loadState==2) {
            refreshLayout.finishLoadMore();
        }

    }

    public static SearchResultFragment newInstance(int type, String hintKey) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE",type);
        bundle.putString("HINTKEY",hintKey);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }




    @Override
    protected void initView() {
        super.initView();
        try {
            refreshLayout=rootView.findViewById(R.id.home_fragment_search_refresh);
            recyclerView=rootView.findViewById(R.id.home_fragment_search_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new HomeTabMultiAdapter(articleList);
            recyclerView.setAdapter(adapter);
            // Only type 1 gets the rounded shape_corner_8 background; any other type clears the
            // background.
            if (searchType ==1){
                refreshLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_corner_8));
            }else{
                refreshLayout.setBackground(null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_search_layout;
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new SearchPresenter(this);
        presenter.search(searchType,hintKey,1,10);
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }



    @Override
    public void showSearchError(String msg) {
        try{
            // The network-error view replaces the empty view only when the device is disconnected.
            if(!NetworkUtils.isNetworkConnected()){
                if (adapter!=null){
                    adapter.setEmptyView(EmptyViewFactory.createNetErrorView(getActivity()));
                }
            }
            // refreshLayout is null-checked in both paths, so the catch block can still stop the
            // indicator.
            if (refreshLayout != null)
                finishRefreshOrLoad();
        } catch (Exception e){
            e.printStackTrace();
            if (refreshLayout != null)
                finishRefreshOrLoad();
        }
    }

    @Override
    public void showServerData(List<HomeServerDataBean> list) {

        ((SearchInfoActivity)getActivity()).bindServeList(list);
    }

    @Override
    public void showSearchResult(HomeSearchListBean searchBean) {
        try{
            this.searchBean = searchBean;
            // Page 1 is the answer to a refresh or the first load, so earlier results are cleared.
            if (searchBean.getPageNum()==1){
                articleList.clear();
                refreshLayout.finishRefresh();
            }else {
                refreshLayout.finishLoadMore();
            }
            articleList.addAll(searchBean.getSearchArticleList());
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            // Set after every result, so an empty list shows the empty-data view.
            adapter.setEmptyView(EmptyViewFactory.createEmptyDataView(getActivity()));
            if (!searchBean.isHasNextPage()){
                // Marks the footer as having no more data after 600 ms.
                refreshLayout.finishLoadMore(600,true, true);
            }
        }catch (Exception e){
            e.printStackTrace();
            // When binding fails, the empty-data view is still set.
            if (adapter!=null){
                adapter.setEmptyView(EmptyViewFactory.createEmptyDataView(getActivity()));
            }
        }


    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt gives 0 when TYPE is absent, which takes the non-rounded branch in initView.
            searchType = getArguments().getInt("TYPE");
            hintKey = getArguments().getString("HINTKEY");
            Logger2.logInfo("搜索===type="+searchType+"==hintKey="+hintKey);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        try {
            loadState = 2;
            if (presenter==null){
                presenter = new SearchPresenter(this);
            }
            if (searchBean != null) {
                // Asks for the next page with the same size; for example, after page 3 of 10 it
                // asks for page 4 of 10. With no result yet, it asks for page 1 of 10.
                presenter.search(searchType,hintKey,searchBean.getPageNum() + 1, searchBean.getPageSize());
            } else {
                presenter.search(searchType,hintKey,1, 10);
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
                presenter = new SearchPresenter(this);
            }
            if (searchBean != null) {
                // Refresh restarts at page 1, keeping the last page size.
                presenter.search(searchType,hintKey,1, searchBean.getPageSize());
            } else {
                presenter.search(searchType,hintKey,1, 10);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
