/*
 * Supplies a view pager with one page per fragment in the given list, titling each page from the
 * tab bean at the same index. Both lists are held by reference, and the page count follows the
 * fragment list only.
 */
package com.tortetra.android.workbench.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tortetra.android.common.utils.CommonUtils;
import com.tortetra.android.workbench.bean.WorkConsultTabListBean;

import java.util.List;

public class ConsultTabAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final List<WorkConsultTabListBean> tabs;

    public ConsultTabAdapter(FragmentManager fm, List<Fragment> fragments, List<WorkConsultTabListBean> tabs) {
        // behavior 1: only the current fragment is resumed
        super(fm, 1);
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
        // Tabs is read with a fragment index, so it needs at least as many entries as fragments; a
        // shorter list throws IndexOutOfBoundsException here.
        return tabs.get(position).getTabName();
    }

    // No adapter state is saved
    @Override
    public Parcelable saveState() {
        return null;
    }
}
