/*
 * Shows a paged message list for one category, passed as the "type" extra, with SmartRefreshLayout
 * handling pull-to-refresh and load-more. Requests go through HomeMessagePresenter, which answers
 * via showMessageList. The last page bean it delivers is kept and supplies the next page number,
 * the page size and whether more pages exist. Page 1 replaces the list and later pages append to
 * the list the adapter holds.
 */
package com.pelvevo.homemoudle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.HomeMessageAdapter;
import com.pelvevo.homemoudle.bean.HomeMessageDataBean;
import com.pelvevo.homemoudle.bean.HomeMessageListBean;
import com.pelvevo.homemoudle.contract.HomeMessageListView;
import com.pelvevo.homemoudle.presenter.HomeMessagePresenter;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, HomeMessageListView {
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private HomeMessageAdapter messageAdapter;
    private HomeMessageListBean messageListBean;
    /**
     * The adapter holds this same list, so it is cleared and appended in place and then notified
     * rather than replaced.
     */
    private final List<HomeMessageDataBean> messages = new ArrayList<>();
    /**
     * Message category from the intent; 0 when the extra is absent, which selects the generic
     * title.
     */
    private int pageType;
    private HomeMessagePresenter presenter;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Opens the screen only for a logged-in user; otherwise the call does nothing.
     */
    public static void startMessageList(Context context , int type) {
        if(AppContext.getInstance().getUserModule().isLoggedIn(context)){
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.putExtra("type",type);
            context.startActivity(intent);
        }
    }

    @Override
    protected BasePresenter<HomeMessageListView> createPresenter() {
        // Kept in a field as the concrete type so that loadMessages and markRead can be called on
        // it.
        presenter = new HomeMessagePresenter(this);
        return presenter;
    }

    @Override
    protected void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        pageType = getIntent().getIntExtra("type",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_message_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // Types 1 to 4 pick a category title; 0 and any other value fall to the default title.
        switch (pageType){
            default:
                titleView.setText("消息");
                break;
            case 1:
                titleView.setText("系统消息");
                break;
            case 2:
                titleView.setText("业务消息");
                break;
            case 3:
                titleView.setText("交易消息");
                break;
            case 4:
                titleView.setText("其他消息");
                break;
        }
        // The initial request is page 1 with 10 messages for this category.
        presenter.loadMessages(1,10,pageType);
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.home_top_im_back).setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        titleView = findViewById(R.id.home_top_tv_title);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        refreshLayout = findViewById(R.id.layout_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new HomeMessageAdapter(messages);
        recyclerView.setAdapter(messageAdapter);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // messageListBean is set only by showMessageList, so before the first response arrives
        // there is no page to continue from.
        if (messageListBean == null) {
            refreshLayout.finishLoadMore();
            return;
        }
        if (messageListBean.isHasNextPage()) {
            // Requests the page after the last one received; for example, pageNum 2 with pageSize
            // 10 asks for page 3 of 10.
            presenter.loadMessages(messageListBean.getPageNum() + 1, messageListBean.getPageSize(),pageType);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads page 1 with the last page size, or with 10 before any response has arrived.
        presenter.loadMessages(1, messageListBean == null ? 10 : messageListBean.getPageSize(),pageType);
    }

    @Override
    public void showMessageList(HomeMessageListBean messageListBean) {
        this.messageListBean = messageListBean;
        // Every response, later pages included, marks the category as read.
        presenter.markRead(pageType);
        // Page 1 comes from the initial load or a refresh, so old items are dropped; any other
        // page ends the load-more indicator instead.
        if (this.messageListBean.getPageNum() == 1) {
            messages.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        messages.addAll(this.messageListBean.getList());
        messageAdapter.notifyDataSetChanged();
        messageAdapter.setEmptyView(EmptyViewFactory.createEmptyDataView(this));
        // On the last page, load-more is closed after 600 ms and flagged as having no more data.
        if(!this.messageListBean.isHasNextPage()){
            refreshLayout.finishLoadMore(600,true,true);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app service runs on every return to this screen, not only on creation.
        AppContext.getInstance().getAppService().handle(this, null);
    }
}
