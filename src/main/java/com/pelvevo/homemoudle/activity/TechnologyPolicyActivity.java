/*
 * Shows a paged, pull-to-refresh list of policy items for one label passed in through start().
 * initData asks HomePolicyPresenter for page 1 of size 10. Results come back through
 * showTechPolicy and failures through showPolicyError. Pull-down and pull-up set loadMode and
 * request either page 1 or the page after pageBean, the last page received. loadMode tells
 * finishLoading which indicator to stop after an error, and policyList is shared with the adapter
 * and cleared only when page 1 arrives.
 */
package com.pelvevo.homemoudle.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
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

public class TechnologyPolicyActivity extends BaseActivity implements HomePolicyView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private RecyclerView listView ;
    private SmartRefreshLayout refreshLayout;

    private ImageView backView;
    private TextView titleView;

    private PolicyMultiAdapter adapter ;

    /**
     * Handed to PolicyMultiAdapter in initView; showTechPolicy changes it in place and then
     * notifies the adapter.
     */
    private List<HomeTechPolicyListBean> policyList = new ArrayList<>();

    /**
     * 1 for a refresh and 2 for a load-more; set by onRefresh and onLoadMore and read only by
     * finishLoading.
     */
    private int loadMode = 1;

    private HomePolicyPresenter presenter ;

    /**
     * Null until the first result arrives; after that it supplies the page number and size for
     * later requests.
     */
    private HomeTechPolicyBean pageBean ;
    private String labelId ;
    private String title ;


    private void finishLoading() {
        if (loadMode == 1) {
            refreshLayout.finishRefresh();
        }
        if (loadMode == 2) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * The title goes under "name" and the label under "labelId", the keys initView reads back.
     */
    public static void start(Activity context,String title, String labelId) {

        Intent intent = new Intent(context, TechnologyPolicyActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("labelId", labelId);

        context.startActivity(intent);

    }


    @Override
    public void showPolicyError(String error) {
        try {
            // Offline failures swap in the network-error empty view; other errors keep the current
            // view and only stop the indicator.
            if(!NetworkUtils.isNetworkConnected()){
                //无网络数据
                if (adapter != null) {
                    adapter.setEmptyView(EmptyViewFactory.createNetErrorView(this));
                }
            }
            if (refreshLayout!=null){
                finishLoading();
            }

        }catch (Exception e){e.printStackTrace();
            // The indicator is stopped here too, so an exception does not leave the spinner
            // running.
            if (refreshLayout!=null){
                finishLoading();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_technology_policy;
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new HomePolicyPresenter(this);

        // The first load always asks for page 1 with 10 items; later requests reuse the size found
        // in pageBean.
        presenter.loadPolicies(labelId,1,10);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this,false);

        try {
            title = getIntent().getStringExtra("name");
            labelId = getIntent().getStringExtra("labelId");

        }catch (Exception e){e.printStackTrace();}

        listView = this.findViewById(R.id.home_policy_recycle_view);
        refreshLayout = this.findViewById(R.id.home_layout_refresh);
        backView=findViewById(R.id.home_top_im_back);
        titleView=findViewById(R.id.home_top_tv_title);
        // A missing extra is shown as the text "null", because concatenating a null string with ""
        // yields that text.
        titleView.setText(title+"");

        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PolicyMultiAdapter(policyList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.home_top_im_back){
            this.finish();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        try {
            loadMode = 2;

            // A presenter is created here if initData has not made one yet.
            if (presenter == null) {
                presenter = new HomePolicyPresenter(this);
            }

            // Requests the page after the last one received with its size: pageNum 3 and size 20
            // give page 4 of size 20. With no page yet, it asks for page 2 of size 10.
            if(pageBean!=null){
                presenter.loadPolicies(labelId,pageBean.getPageNum()+1,pageBean.getPageSize());

            }else {
                presenter.loadPolicies(labelId,2,10);
            }
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
       try {
           loadMode = 1;
           if (presenter == null) {
               presenter = new HomePolicyPresenter(this);
           }

           if(pageBean!=null){
               // Reloads page 1 with the page size last received, so showTechPolicy clears the list.
               presenter.loadPolicies(labelId,1,pageBean.getPageSize());
           }else {
               presenter.loadPolicies(labelId,1,10);
           }
       } catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public void showTechPolicy(HomeTechPolicyBean serverBean) {

        try {
            pageBean = serverBean;
            // Page 1 is a refresh result, so the old items are dropped before the new ones are
            // added; any other page is appended after them. A null result throws here and is only
            // printed.
            if (serverBean.getPageNum() == 1) {
                policyList.clear();
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }

            policyList.addAll(serverBean.getList());
            if(adapter!=null){
                adapter.notifyDataSetChanged();
                adapter.setEmptyView(EmptyViewFactory.createEmptyDataView(this));
            }
            //当前为无下一页
            if(!serverBean.isHasNextPage()){
                // With no next page, load-more finishes after 600 ms as successful with the
                // no-more-data flag set.
                refreshLayout.finishLoadMore(600, true, true);
            }


        }catch (Exception e){e.printStackTrace();}
    }
}
