/*
 * Delivers one manage-query bean or an error message to a view, plus a hide-loading signal.
 */
package com.tortetra.android.workbench.callback;

import com.tortetra.android.workbench.bean.WorkManageQueryBean;

public interface ManageQueryCallback {

  void showManageQuery(WorkManageQueryBean bean);

  void showError(String message);

  void hideLoading();

}
