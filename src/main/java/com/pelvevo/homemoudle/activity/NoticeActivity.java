/*
 * Shows the paged notice list for one label, with the title and label ID passed as intent extras
 * by startNotice. initData requests the first page of 10. Refresh and load-more ask
 * HomeNoticePresenter for page 1 or the next page and record which gesture started the request in
 * loadMode. showNotice replaces or appends to the adapter's list and closes the matching
 * indicator, while showNoticeError uses loadMode to close it on failure.
 */
package com.pelvevo.homemoudle.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.d.a.n;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.NoticeMultiAdapter;
import com.pelvevo.homemoudle.bean.HomeNoticeBean;
import com.pelvevo.homemoudle.bean.HomeNoticeListBean;
import com.pelvevo.homemoudle.contract.HomeNoticeView;
import com.pelvevo.homemoudle.presenter.HomeNoticePresenter;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity implements HomeNoticeView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private String title;
    private String labelId;
    private TextView titleView;
    private ImageView backButton;
    private HomeNoticePresenter presenter;
    private int loadMode = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoticeMultiAdapter noticeAdapter;
    /**
     * Last page response; null until the first success, after which it supplies the next page
     * number and size.
     */
    private HomeNoticeBean noticeBean;
    /**
     * Same list instance the adapter was built with, so it is changed in place.
     */
    private List<HomeNoticeListBean> notices = new ArrayList<>();

    /**
     * loadMode records which gesture started the current request: 1 for refresh and 2 for
     * load-more. It is used only to end the matching indicator when a request fails.
     */
    private void finishRefreshOrLoad() {
        if (loadMode == 1) {
            refreshLayout.finishRefresh();
        }
        if (loadMode == 2) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * initView reads these extras back as "name" and "labelId".
     */
    public static void startNotice(Activity activity, String title, String labelId) {
        Intent intent = new Intent(activity, NoticeActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("labelId", labelId);
        activity.startActivity(intent);
    }

    @Override
    public void showNoticeError(String errorMsg) {
        // The network-error view is set only when offline; other failures just close the indicator
        // and keep the current empty view.
        if (!NetworkUtils.isNetworkConnected()) {
            noticeAdapter.setEmptyView(EmptyViewFactory.createNetErrorView(this));
        }
        finishRefreshOrLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_notice;
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created here, after initView; the refresh and load-more handlers create
        // it themselves if it is still null.
        presenter = new HomeNoticePresenter(this);
        // Page 1 of 10 under the label; loadMode already defaults to 1, so a failure here closes
        // the refresh indicator.
        presenter.loadNoticesByLabel(labelId, 1, 10);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        // If reading the extras throws, title and labelId stay null instead of crashing, and
        // setText then shows empty text.
        try {
            title = getIntent().getStringExtra("name");
            labelId = getIntent().getStringExtra("labelId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshLayout = findViewById(R.id.home_notice_refresh);
        recyclerView = findViewById(R.id.home_notice_recycle_view);
        titleView = findViewById(R.id.home_top_tv_title);
        backButton = findViewById(R.id.home_top_im_back);
        titleView.setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noticeAdapter = new NoticeMultiAdapter(notices);
        recyclerView.setAdapter(noticeAdapter);

    }

    @Override
    public void onClick(View v) {
        n.h(v, NoticeActivity.class);
        // Only the back button's id is acted on; other clicks do nothing.
        if (v.getId() == R.id.home_top_im_back) {
            finish();
        }
        n.g();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        try {
            loadMode = 2;
            if (presenter == null) {
                presenter = new HomeNoticePresenter(this);
            }
            // Asks for the page after the last response; for example, pageNum 3 with pageSize 10
            // asks for page 4. With no response yet, it asks for page 2 of 10.
            if (noticeBean != null) {
                presenter.loadNoticesByLabel(labelId, noticeBean.getPageNum() + 1, noticeBean.getPageSize());
            } else {
                presenter.loadNoticesByLabel(labelId, 2, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        try {
            loadMode = 1;
            if (presenter == null) {
                presenter = new HomeNoticePresenter(this);
            }
            // Refresh restarts at page 1, keeping the last page size when one is known.
            if (noticeBean != null) {
                presenter.loadNoticesByLabel(labelId, 1, noticeBean.getPageSize());
            } else {
                presenter.loadNoticesByLabel(labelId, 1, 10);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotice(HomeNoticeBean noticeBean) {
        try {
            this.noticeBean = noticeBean;
            // Page 1 comes from a refresh or the initial load and replaces the list; any other
            // page is appended.
            if (noticeBean.getPageNum() == 1) {
                notices.clear();
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            notices.addAll(noticeBean.getList());
            if (noticeAdapter != null) {
                noticeAdapter.notifyDataSetChanged();
                noticeAdapter.setEmptyView(EmptyViewFactory.createEmptyDataView(this));
            }
            // When no further page exists, load-more is closed after 600 ms and flagged as having
            // no more data, so the footer stops requesting.
            if (!noticeBean.isHasNextPage()) {
                refreshLayout.finishLoadMore(600, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
