package com.pelvevo.homemoudle.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortetra.android.common.base.BaseFragment;
import com.tortetra.android.common.utils.CommonUtils;
import com.pelvevo.homemoudle.R;
import com.pelvevo.homemoudle.adapter.HomeConsultPagerAdapter;
import com.pelvevo.homemoudle.bean.HomeConsultTabListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Second level tab pager for a consult tab that has child tabs.
 */
public class HomeConsultSubFragment extends BaseFragment {

    private final List<Fragment> fragments = new ArrayList<>();

    public static HomeConsultSubFragment newInstance(List<HomeConsultTabListBean> dataList) {
        HomeConsultSubFragment fragment = new HomeConsultSubFragment();
        Bundle bundle = new Bundle();
        // The list must be an ArrayList at runtime for this cast to work.
        bundle.putParcelableArrayList("subTabList", (ArrayList) dataList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        TabLayout tabLayout = rootView.findViewById(R.id.tab_main);
        ViewPager viewPager = rootView.findViewById(R.id.vp_main);
        //填充数据
        List<HomeConsultTabListBean> tabList = getArguments().getParcelableArrayList("subTabList");
        // With no sub tabs the pager stays empty.
        if (CommonUtils.isCollectionEmpty(tabList)) return;
        // Scrolls above 3 tabs, one fewer than the top level pager allows.
        tabLayout.setTabMode(tabList.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        for (HomeConsultTabListBean dataBean : tabList) {
            fragments.add(HomeConsultTabFragment.newInstance(dataBean));
        }
        HomeConsultPagerAdapter adapter = new HomeConsultPagerAdapter(getChildFragmentManager(), fragments, tabList);
        viewPager.setAdapter(adapter);
        // Keeps every child list alive so their data survives tab switches.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_consult_sub;
    }
}
