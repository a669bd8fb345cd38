/*
 * Groups a nested bean of this same type with a list of WorkChildAdminBean entries, both stored by
 * reference through plain accessors.
 */
package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class WorkMasterAdminBean extends BaseBean {

    /**
     * A self-typed field, so instances can chain to any depth; it is null until setDataWorkMaster
     * runs.
     */
    private WorkMasterAdminBean dataWorkMaster;
    private List<WorkChildAdminBean> dataWorkChildBeanList;

    public List<WorkChildAdminBean> getDataWorkChildBeanList() {
        return dataWorkChildBeanList;
    }

    public WorkMasterAdminBean getDataWorkMaster() {
        return dataWorkMaster;
    }

    public void setDataWorkChildBeanList(List<WorkChildAdminBean> dataWorkChildBeanList) {
        this.dataWorkChildBeanList = dataWorkChildBeanList;
    }

    public void setDataWorkMaster(WorkMasterAdminBean dataWorkMaster) {
        this.dataWorkMaster = dataWorkMaster;
    }
}
