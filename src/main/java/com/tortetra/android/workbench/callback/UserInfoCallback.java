/*
 * Lets a view receive an identity bean, a user role bean, an enterprise staff bean or an error
 * message, each through its own method.
 */
package com.tortetra.android.workbench.callback;

import com.tortetra.android.workbench.bean.WorkEnterpriseStaffBean;
import com.tortetra.android.workbench.bean.WorkIdentityBean;
import com.tortetra.android.workbench.bean.WorkUserRoleBean;

public interface UserInfoCallback {

  void showIdentity(WorkIdentityBean bean);

  void showError(String message);

  void showUserRole(WorkUserRoleBean bean);

  void showEnterpriseStaff(WorkEnterpriseStaffBean bean);

}
