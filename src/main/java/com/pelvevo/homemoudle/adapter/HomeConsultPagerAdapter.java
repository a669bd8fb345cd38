/*
 * Serves a fixed list of ready-made fragments as ViewPager pages and titles each page with the
 * name of the tab bean at the same index. The two lists are matched by position, so tabs needs at
 * least as many entries as fragments or a title lookup throws. saveState returns null, so the
 * adapter hands no saved fragment state back to the pager.
 */
package com.pelvevo.homemoudle.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tortetra.android.common.utils.CommonUtils;
import com.pelvevo.homemoudle.bean.HomeConsultTabListBean;

import java.util.List;

public class HomeConsultPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final List<HomeConsultTabListBean> tabs;

    public HomeConsultPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<HomeConsultTabListBean> tabs) {
        // Only the current fragment reaches the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.tabs = tabs;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return CommonUtils.isCollectionEmpty(fragments) ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
