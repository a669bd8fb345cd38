/*
 * Supplies ViewPager pages from a prepared fragment list, titled with the HomeTabDataBean names at
 * matching positions. Both lists are final references taken from the caller, who still owns their
 * contents. getCount is zero for an empty fragment list. saveState returns null, so no page state
 * is handed back to the pager.
 */
package com.pelvevo.homemoudle.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tortetra.android.common.utils.CommonUtils;
import com.pelvevo.homemoudle.bean.HomeTabDataBean;

import java.util.List;

public class HomeTabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    private final List<HomeTabDataBean> tabs;

    public HomeTabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<HomeTabDataBean> tabs) {
        // Only the visible fragment reaches the resumed state.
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
