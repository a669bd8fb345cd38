package com.pelvevo.homemoudle.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.n.NetworkUtils;
import com.tortetra.android.common.utils.CommonUtils;
import com.tortetra.android.common.utils.EmptyViewFactory;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.SharedPrefs;
import com.tortetra.android.common.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelvevo.homemoudle.AdManager;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.activity.CuscareActivity;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.homemoudle.adapter.HomeMainMultiAdapter;
import com.pelvevo.homemoudle.contract.HomeHomeView;
import com.pelvevo.homemoudle.presenter.HomePresenter;

/**
 * Home feed of mixed row styles, with a title bar that fades in as the list scrolls.
 */
public class HomeFragment extends BaseFragment implements HomeHomeView, OnRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomePresenter presenter;
    private HomeMainMultiAdapter adapter;
    private View headBg;
    private TextView headTitle;
    private SmartRefreshLayout refreshLayout;
    private ImageView customerServiceButton;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void initView() {
        super.initView();


        initImmerTitleBar(true, R.color.white);
        setCommonTitleBarBg(getContext().getResources().getColor(R.color.transparent));
        setCommonTitle("我爱崖州湾");
        rootView.findViewById(R.id.cmn_head_back).setVisibility(View.GONE);
        headBg = rootView.findViewById(R.id.cmn_head_bg);
        headTitle = rootView.findViewById(R.id.cmn_head_title);
        // The title bar starts invisible and becomes visible only through updateHeaderAlpha.
        headBg.setAlpha(0);
        headTitle.setAlpha(0);

        recyclerView = rootView.findViewById(R.id.home_home_recycle);
        refreshLayout = rootView.findViewById(R.id.home_layout_refresh);
        refreshLayout.setOnRefreshListener(this);

        customerServiceButton = rootView.findViewById(R.id.back_top);
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calls around the start of the activity are monitoring SDK hooks; they must
                // stay as a pair around the click work.
                com.welvilio.sdk.agent.d.a.n.h(v, HomeFragment.class);
                Intent intent = new Intent(getContext(), CuscareActivity.class);
                getContext().startActivity(intent);
                com.welvilio.sdk.agent.d.a.n.g();
            }
        });
    }

    @Override
    protected BasePresenter<HomeHomeView> createPresenter() {
        return presenter = new HomePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_home;
    }

    @Override
    public void initData() {
        super.initData();
        if (presenter != null) {
            Logger2.logInfo("首页===开始请求数据");
            presenter.loadHome();
        }
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the presenter's list, so loadHome fills it in place and showHomeData
        // only has to notify.
        adapter = new HomeMainMultiAdapter(presenter.getInfoList());
        recyclerView.setAdapter(adapter);
        loadAd();
    }

    @Override
    public void initListener() {
        super.initListener();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Resets the total at the very top so the dy values added up can't drift from the
                // true offset.
                if (!HomeFragment.this.recyclerView.canScrollVertically(-1)) {
                    scrollY = 0;
                }
                scrollY += dy;

                updateHeaderAlpha();
            }
        });
    }

    /**
     * Total vertical scroll in pixels since the list was last at the top.
     */
    int scrollY = 0;

    // title bar fades in over the first 700px of scrolling
    private void updateHeaderAlpha() {
        // Alpha is not capped, for example 350px gives 0.5 and 1400px gives 2.0.
        float alpha = scrollY * 1.0f / 700;
        headBg.setAlpha(alpha);
        headTitle.setAlpha(alpha);
    }

    @Override
    public void showHomeData() {
        if (adapter != null) {
            Logger2.logInfo("首页===已经收到请求数据");
            adapter.notifyDataSetChanged();
            // Set after notify so the empty view appears only when the loaded feed is empty.
            adapter.setEmptyView(EmptyViewFactory.createEmptyDataView(getContext()));

        }
        if (refreshLayout != null) refreshLayout.finishRefresh();
        updateMessageTipState();
    }

    @Override
    public void showLoadError(String error) {
        try {
            // Offline shows the network error view; other errors leave the current content in
            // place.
            if (!NetworkUtils.isNetworkConnected() && adapter != null) {
                adapter.setEmptyView(EmptyViewFactory.createNetErrorView(getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every error path so the pull to refresh indicator always stops.
        if (refreshLayout != null) refreshLayout.finishRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        if (presenter != null) presenter.loadHome();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMessageTipState();
    }

    private void updateMessageTipState() {
        try {
            // The tip listener is registered only after the feed has data, because it refreshes
            // the carousel row.
            if (adapter != null && !CommonUtils.isCollectionEmpty(presenter.getInfoList())) {
                ((MainActivity) getActivity()).getMessagePresenter().checkUnreadMessages(show -> setMessageTipVisible(show));
            }

            // The button shows by default until the "AppCusCare" preference is set to false.
            boolean isShowTips = SharedPrefs.getInstance(BaseApp.appContext)
                    .getBoolean("AppCusCare", true);
            if (isShowTips) {
                customerServiceButton.setVisibility(View.VISIBLE);
            } else {
                customerServiceButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadAd() {
        AdManager adManager = AdManager.INSTANCE;
        String rbImageUrl = adManager.getRbImageUrl();
        // Needs both a non empty URL and the manager's image flag before replacing the button
        // image.
        if (!StringUtils.isEmpty(rbImageUrl) && adManager.hasImageUrl()) {
            ImageLoader2.getInstance().loadImageWithPlaceholder(
                    activity, rbImageUrl, customerServiceButton);
        }
    }
    /**
     * The unread tip is shown inside the feed's carousel row.
     */
    private void setMessageTipVisible(boolean show) {
        adapter.refreshCarousel(show);
    }
}
