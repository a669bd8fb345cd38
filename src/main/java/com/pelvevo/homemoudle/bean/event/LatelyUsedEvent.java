/*
 * Event object that carries a list of recently used HomeServerDataBean entries to whoever receives
 * it.
 */
package com.pelvevo.homemoudle.bean.event;

import com.tortetra.android.common.base.BaseBean;
import com.pelvevo.homemoudle.bean.HomeServerDataBean;

import java.util.List;

public class LatelyUsedEvent extends BaseBean {

    private List<HomeServerDataBean> latelyUsedList;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through the event.
     */
    public LatelyUsedEvent(List<HomeServerDataBean> dataBean) {
        latelyUsedList = dataBean;
    }

    public List<HomeServerDataBean> getLatelyUsedList() {
        return latelyUsedList;
    }

    public void setLatelyUsedList(List<HomeServerDataBean> latelyUsedList) {
        this.latelyUsedList = latelyUsedList;
    }
}
