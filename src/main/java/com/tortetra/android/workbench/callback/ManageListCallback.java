/*
 * Delivers a list of manage-list beans to a view and tells it to hide loading.
 */
package com.tortetra.android.workbench.callback;

import com.tortetra.android.workbench.bean.WorkManageListBean;

import java.util.List;

public interface ManageListCallback {

  void showManageList(List<WorkManageListBean> list);

  void hideLoading();

}
