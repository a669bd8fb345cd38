/*
 * Describes one search tab as a display title paired with an int type code.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

public class HomeSearchTabBean extends BaseBean {

    private String searchTabName; //搜素栏目Title
    private int searchTabType;//搜索栏目type


    /**
     * This is the only constructor, so every instance must get its type and title up front. Note
     * the argument order is type first, then title.
     */
    public HomeSearchTabBean(int type, String title) {
        searchTabName = title;
        searchTabType = type;
    }

    public String getSearchTabName() {
        return searchTabName;
    }

    public int getSearchTabType() {
        return searchTabType;
    }

    public void setSearchTabName(String searchTabName) {
        this.searchTabName = searchTabName;
    }

    public void setSearchTabType(int searchTabType) {
        this.searchTabType = searchTabType;
    }
}
