/*
 * Lets a view receive an employee auth bean, a success message or a failure message.
 */
package com.tortetra.android.workbench.callback;

import com.tortetra.android.workbench.bean.WorkEmployeeAuthBean;

public interface EmployeeAuthCallback {

    void showEmployeeAuth(WorkEmployeeAuthBean bean);

    void showSuccess(String message);

    void showFailure(String message);
}
