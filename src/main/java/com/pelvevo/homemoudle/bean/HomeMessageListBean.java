/*
 * Holds one page of message entries: the list of HomeMessageDataBean items plus whatever paging
 * fields HomeBasePageBean supplies.
 */
package com.pelvevo.homemoudle.bean;

import java.util.List;

public class HomeMessageListBean extends HomeBasePageBean {
    private List<HomeMessageDataBean> list;

    public List<HomeMessageDataBean> getList() {
        return list;
    }

    public void setList(List<HomeMessageDataBean> list) {
        this.list = list;
    }
}
