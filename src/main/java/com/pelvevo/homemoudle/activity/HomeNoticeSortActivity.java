/*
 * Shows notice categories as a header icon, a four-column grid of pinned labels and a tab strip
 * with one notice page for each remaining label. initView finds the views, and initData asks the
 * presenter for notice labels. The presenter answers through showTechNotice or
 * showTechNoticeError. showTechNotice loads the icon, fills the grid from the pinned list and
 * rebuilds the tabs from the other list. Tapping a pinned label opens NoticeActivity with that
 * label's name and id.
 */
package com.pelvevo.homemoudle.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvilio.sdk.agent.d.a.n;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.hjq.toast.ToastUtils;
import com.tortetra.android.common.base.BaseActivity;
import com.tortetra.android.common.image.ImageLoader2;
import com.tortetra.android.common.utils.CommonUtils;
import com.tortetra.android.common.utils.statusbar.helper.StatusBarHelper;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.HomeTabListPagerAdapter;
import com.pelvevo.homemoudle.adapter.HomeTechNoticeAdapter;
import com.pelvevo.homemoudle.bean.HomeTapListBean;
import com.pelvevo.homemoudle.bean.HomeTechNoticeBean;
import com.pelvevo.homemoudle.contract.HomeTechNoticeView;
import com.pelvevo.homemoudle.fragment.NoticeListFragment;
import com.pelvevo.homemoudle.presenter.TechPolicyPresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeSortActivity extends BaseActivity implements HomeTechNoticeView {

    private TechPolicyPresenter presenter;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecyclerView noticeList;
    private ImageView iconView;
    private HomeTechNoticeAdapter topAdapter;
    /**
     * Cleared and refilled together with topTabs on each showNotTopTabs call, holding one
     * NoticeListFragment per label in the same order.
     */
    final private List<Fragment> fragments = new ArrayList<>();
    final private List<HomeTapListBean> topTabs = new ArrayList<>();
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_tech_policy;
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new TechPolicyPresenter(this);
        presenter.loadNoticeLabels();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // backButton is assigned in initView. If this method ran first, the field would still be
        // null and no back handler would be attached.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    n.h(v, HomeNoticeSortActivity.class);
                    finish();
                    n.g();
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarHelper.setDarkMode(this, false);
        tabLayout = findViewById(R.id.home_tech_tab_main);
        viewPager = findViewById(R.id.home_tech_vp_main);
        noticeList = findViewById(R.id.home_tech_re_list);
        iconView = findViewById(R.id.home_tech_im_icon);
        backButton = findViewById(R.id.home_back);
        GridLayoutManager layoutManager = new GridLayoutManager(this.mContext, 4);
        noticeList.setLayoutManager(layoutManager);
    }

    @Override
    public void showTechNotice(HomeTechNoticeBean item) {
        if (item != null) {
            // Any exception while binding is printed and swallowed, so a failure leaves the screen
            // partly filled instead of crashing it.
            try {
                ImageLoader2.getInstance()
                        .loadImageWithPlaceholder(this, item.getIcon(), iconView);

                showTopList(item.getTopList());
                showNotTopTabs(item.getNotTopList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void showTopList(List<HomeTapListBean> items) {
        if (!CommonUtils.isCollectionEmpty(items)) {
            // The first non-empty list creates the adapter on that list. Later calls keep the
            // existing adapter and only notify it. An empty list leaves the grid unchanged.
            if (topAdapter == null) {
                topAdapter = new HomeTechNoticeAdapter(items);
                noticeList.setAdapter(topAdapter);
            } else {
                topAdapter.notifyDataSetChanged();
            }
            if (topAdapter != null) {
                // Runs on both branches, so the same click handler is set again on each call.
                topAdapter.setOnItemClickListener(this::onTopItemClick);
            }
        }
    }


    private void showNotTopTabs(List<HomeTapListBean> items) {
        try {
            if (!CommonUtils.isCollectionEmpty(items)) {
                fragments.clear();
                for (HomeTapListBean item : items) {
                    fragments.add(NoticeListFragment.newInstance(item.getLabelId()));
                }
                topTabs.clear();
                topTabs.addAll(items);

                // More than three labels makes the tabs scrollable. For example, four labels give
                // a scrolling strip, while three or fewer stay fixed.
                tabLayout.setTabMode(topTabs.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
                // A new pager adapter replaces the previous one each time and is built on the
                // refilled fragment list and the given labels.
                HomeTabListPagerAdapter adapter = new HomeTabListPagerAdapter(getSupportFragmentManager(), fragments, items);
                viewPager.setAdapter(adapter);
                viewPager.setOffscreenPageLimit(1);
                // Linked only after the adapter is set, so the tab strip is built from the
                // adapter's pages.
                tabLayout.setupWithViewPager(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTopItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            HomeTapListBean item = (HomeTapListBean) adapter.getItem(position);
            if (item != null) {
                // The label id is passed on in string form, together with the label name used by
                // the opened screen.
                NoticeActivity.startNotice(this, item.getName(),
                        item.getLabelId() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTechNoticeError(String msg) {
        // The presenter's message is shown as a toast, and the views keep whatever they showed
        // before.
        ToastUtils.show(msg);
    }
}
