package com.pelvevo.homemoudle.bean;

import java.util.List;

/**
 * One page of announcements.
 */
public class HomeNoticeBean extends HomeBasePageBean {
    private List<HomeNoticeListBean> list;

    public List<HomeNoticeListBean> getList() {
        return list;
    }
}
