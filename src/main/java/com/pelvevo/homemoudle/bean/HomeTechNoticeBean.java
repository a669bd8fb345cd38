/*
 * Keeps label entries in two separate lists, pinned and unpinned, along with an icon string.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class HomeTechNoticeBean extends BaseBean {

    /**
     * The split is stored as given; nothing here checks that each entry's isTop value matches the
     * list it sits in.
     */
    private List<HomeTapListBean> notTopList;
    private List<HomeTapListBean> topList;


    private String icon;

    public String getIcon() {
        return icon;
    }

    public List<HomeTapListBean> getNotTopList() {
        return notTopList;
    }

    public List<HomeTapListBean> getTopList() {
        return topList;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNotTopList(List<HomeTapListBean> notTopList) {
        this.notTopList = notTopList;
    }

    public void setTopList(List<HomeTapListBean> topList) {
        this.topList = topList;
    }
}
