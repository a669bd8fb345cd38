package com.tortetra.android.workbench.bean;

import com.tortetra.android.common.base.BaseBean;

/**
 * One tab of a workbench pager: the id the page filters by and the title shown.
 */
public class WorkConsultTabListBean extends BaseBean {
    private final int tabId;
    private final String tabName;

    public WorkConsultTabListBean(int tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }
}
