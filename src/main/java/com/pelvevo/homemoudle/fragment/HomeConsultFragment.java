package com.pelvevo.homemoudle.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.utils.CommonUtils;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.activity.HomeMessageMainActivity;
import com.pelvevo.homemoudle.activity.MainActivity;
import com.pelvevo.homemoudle.activity.SearchInfoActivity;
import com.pelvevo.homemoudle.adapter.HomeConsultPagerAdapter;
import com.pelvevo.homemoudle.bean.HomeConsultPageInfoBean;
import com.pelvevo.homemoudle.bean.HomeConsultTabListBean;
import com.pelvevo.homemoudle.contract.HomeConsultView;
import com.pelvevo.homemoudle.presenter.ConsultPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Consult tab host; each server tab becomes either a nested sub tab pager or a flat list.
 */
public class HomeConsultFragment extends BaseFragment implements HomeConsultView {

    private ConsultPresenter presenter;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<HomeConsultTabListBean> tabBeans = new ArrayList<>();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View messageTip;

    public static HomeConsultFragment newInstance() {
        return new HomeConsultFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayout = rootView.findViewById(R.id.tab_main);
        viewPager = rootView.findViewById(R.id.vp_main);
        messageTip = rootView.findViewById(R.id.view_message_tip);
    }

    @Override
    protected BasePresenter<HomeConsultView> createPresenter() {
        return presenter = new ConsultPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_consult;
    }

    @Override
    public void initData() {
        super.initData();
        // Tabs come from the server; showTabs builds the pager when they arrive.
        presenter.loadConsultTabs();

    }

    @Override
    public void initListener() {
        super.initListener();
        rootView.findViewById(R.id.iv_search).setOnClickListener(this);
        rootView.findViewById(R.id.layout_notify).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(int viewId) {
        super.onViewClick(viewId);
        if (viewId == R.id.iv_search) {
            startActivity(new Intent(getActivity(), SearchInfoActivity.class) );
        } else if (viewId == R.id.layout_notify) {
            //跳转到消息中心
            HomeMessageMainActivity.start(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageTip();
    }

    private void refreshMessageTip() {
        // Assumes the host is MainActivity; with any other host the cast fails and the tip is not
        // wired up.
        try {
            ((MainActivity) getActivity()).getMessagePresenter().checkUnreadMessages(show -> setMessageTipVisible(show));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMessageTipVisible(boolean show) {
        messageTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String error) {
        //do nothing
    }

    @Override
    public void showTabs(List<HomeConsultTabListBean> dataList) {
        // An empty or null tab list keeps the current pager unchanged.
        if (CommonUtils.isCollectionEmpty(dataList)) return;

        fragments.clear();
        for (HomeConsultTabListBean dataBean : dataList) {
            //子列表展示
            if (!CommonUtils.isCollectionEmpty(dataBean.getList())) {
                fragments.add(HomeConsultSubFragment.newInstance(dataBean.getList()));
            } else {
                //fragment数据列表展示
                fragments.add(HomeConsultTabFragment.newInstance(dataBean));
            }
        }
        tabBeans.clear();
        tabBeans.addAll(dataList);

        // More than 4 tabs scroll; up to 4 share the width.
        tabLayout.setTabMode(tabBeans.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

        HomeConsultPagerAdapter adapter = new HomeConsultPagerAdapter(getChildFragmentManager(), fragments, tabBeans);
        viewPager.setAdapter(adapter);
        // Keeps every tab page alive so switching tabs doesn't rebuild them and reload their data.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void showPageInfo(HomeConsultPageInfoBean bean) {
        //do nothing
    }

}
