/*
 * Builds one search-result page per search tab, each a new SearchResultFragment for that tab's
 * type and the current keyword. Because getItemPosition returns POSITION_NONE, every existing page
 * is dropped when the pager's data changes and is rebuilt from the latest tabs and keyword.
 */
package com.pelvevo.homemoudle.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelvevo.homemoudle.bean.HomeSearchTabBean;
import com.pelvevo.homemoudle.fragment.SearchResultFragment;

import java.util.List;

public class HomeSearchPagerAdapter extends FragmentStatePagerAdapter {

    private List<HomeSearchTabBean> searchTabs;
    private String keyword;

    public HomeSearchPagerAdapter(FragmentManager fm, List<HomeSearchTabBean> tabs, String keyword) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        updateData(fm, tabs, keyword);

    }

    private Fragment createFragment(HomeSearchTabBean bean) {
        return SearchResultFragment.newInstance(bean.getSearchTabType(), keyword);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on every call, so it uses the keyword that updateData stored
        // last.
        return createFragment(searchTabs.get(position));
    }

    // 动态修改标题和数量
    public void updateData(FragmentManager fm, List<HomeSearchTabBean> searchTabs, String keyword) {
        // Only the references are stored here; the pager sees them once notifyDataSetChanged is
        // called on this adapter.
        this.searchTabs = searchTabs;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return searchTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (searchTabs.size() == 0) {
            return "";
        } else {

            return searchTabs.get(position).getSearchTabName();
        }
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
