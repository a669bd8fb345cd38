package com.pelvevo.wallatmoudle.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelvevo.wallatmoudle.bean.WalletTabBean;

import java.util.List;

/**
 * The bill pages, one per tab, titled with the tab's name.
 */
public class BillPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final List<WalletTabBean> tabs;

    public BillPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<WalletTabBean> tabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabName();
    }
}
