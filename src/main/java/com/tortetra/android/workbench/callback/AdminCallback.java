/*
 * Lets an implementing view receive an error message, one admin tab bean, or a list of child admin
 * beans.
 */
package com.tortetra.android.workbench.callback;

import com.tortetra.android.workbench.bean.WorkAdminTabBean;
import com.tortetra.android.workbench.bean.WorkChildAdminBean;

import java.util.List;

public interface AdminCallback {

  void showError(String message);

  void showAdminTab(WorkAdminTabBean bean);

  void showChildAdmins(List<WorkChildAdminBean> list);

}
