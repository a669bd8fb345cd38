package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.GovernmentSerListBean;

/**
 * Receives the parsed government service list.
 */
public interface GovernmentListView {
    void showGovernmentList(GovernmentSerListBean bean);
}
