/*
 * Pages a given list of fragments in a ViewPager and takes each page title from the
 * HomeTapListBean at the same index. Both lists are stored by reference and matched by position,
 * so a title lookup past the end of tabList throws. saveState returns null, leaving no adapter
 * state for the pager to restore.
 */
package com.pelvevo.homemoudle.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tortetra.android.common.utils.CommonUtils;
import com.pelvevo.homemoudle.bean.HomeTapListBean;

import java.util.List;

public class HomeTabListPagerAdapter extends FragmentStatePagerAdapter {


    private List<HomeTapListBean> tabList;
    private List<Fragment> fragments;

    public HomeTabListPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<HomeTapListBean> tabList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabList = tabList;
        this.fragments = fragments;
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
        return tabList.get(position).getName();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
