/*
 * Wraps a list of UpdateDataBean versions and adds it to HomeBasePageBean. The only constructor
 * stores the list reference it receives, so later changes made through that same list show up
 * here.
 */
package com.pelvevo.homemoudle.bean;

import java.util.List;

//版本更新的实体类
public class UpdateDataListBean extends HomeBasePageBean {

    private List<UpdateDataBean> list;

    public UpdateDataListBean(List<UpdateDataBean> list) {
        this.list = list;
    }

    public List<UpdateDataBean> getList() {
        return list;
    }

    public void setList(List<UpdateDataBean> list) {
        this.list = list;
    }
}
