package com.pelvevo.homemoudle.bean;

import java.util.List;

/**
 * One page of search results: articles and services.
 */
public class HomeSearchListBean extends HomeBasePageBean {
    private List<HomeConsultDataBean> searchArticleList;
    private List<HomeServerDataBean> serviceList;

    public List<HomeConsultDataBean> getSearchArticleList() {
        return searchArticleList;
    }

    public List<HomeServerDataBean> getServiceList() {
        return serviceList;
    }
}
