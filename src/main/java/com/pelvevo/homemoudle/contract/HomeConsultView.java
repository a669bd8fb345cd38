package com.pelvevo.homemoudle.contract;

import com.pelvevo.homemoudle.bean.HomeConsultPageInfoBean;
import com.pelvevo.homemoudle.bean.HomeConsultTabListBean;

import java.util.List;

/**
 * View for the consult tabs and their paged article lists.
 */
public interface HomeConsultView {
    void showError(String error);

    void showTabs(List<HomeConsultTabListBean> dataList);

    void showPageInfo(HomeConsultPageInfoBean bean);
}
