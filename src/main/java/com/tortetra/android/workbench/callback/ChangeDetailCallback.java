/*
 * Lets a view receive either a loaded change-detail bean or a failure message.
 */
package com.tortetra.android.workbench.callback;

import com.tortetra.android.workbench.bean.WorkChangeDetailBean;

public interface ChangeDetailCallback {

  void showChangeDetail(WorkChangeDetailBean bean);

  void showFailure(String message);

}
