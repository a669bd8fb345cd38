/*
 * One page of consult articles: the inherited paging fields plus that page's HomeConsultDataBean
 * list.
 */
package com.pelvevo.homemoudle.bean;

import java.util.List;

public class HomeConsultPageInfoBean extends HomeBasePageBean {

    private List<HomeConsultDataBean> list;

    public List<HomeConsultDataBean> getList() {
        return list;
    }

    public void setList(List<HomeConsultDataBean> list) {
        this.list = list;
    }
}
