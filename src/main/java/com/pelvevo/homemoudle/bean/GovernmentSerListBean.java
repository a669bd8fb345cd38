/*
 * One page of government service entries: the paging fields come from HomeBasePageBean, and list
 * holds that page's GovernmentSerDataBean items.
 */
package com.pelvevo.homemoudle.bean;

import java.util.List;

public class GovernmentSerListBean extends HomeBasePageBean {

    private List<GovernmentSerDataBean> list;

    public List<GovernmentSerDataBean> getList() {
        return list;
    }

    public void setList(List<GovernmentSerDataBean> list) {
        this.list = list;
    }
}
