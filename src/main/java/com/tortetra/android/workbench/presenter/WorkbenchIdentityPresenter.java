/*
 * Loads three pieces of workbench data without any id parameter: identity, enterprise staff info
 * and user roles. Each load builds its own ApiCallback, hands it to addDisposable, then calls a
 * WorkDeptRequest method that receives only the callback, so the three are independent and may be
 * issued in any order. Each success parses one bean and delivers it to a matching UserInfoCallback
 * method, and every network error passes its message to showError.
 */
package com.tortetra.android.workbench.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkEnterpriseStaffBean;
import com.tortetra.android.workbench.bean.WorkIdentityBean;
import com.tortetra.android.workbench.bean.WorkUserRoleBean;
import com.tortetra.android.workbench.callback.UserInfoCallback;
import com.tortetra.android.workbench.request.WorkDeptRequest;

public class WorkbenchIdentityPresenter extends BasePresenter<UserInfoCallback> {

    private WorkDeptRequest api = new WorkDeptRequest();

    public WorkbenchIdentityPresenter(UserInfoCallback view) {
        super(view);
    }

    /**
     * 获取用户身份
     */
    public void loadUserIdentity() {
        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                Logger2.logDebug("工作台==获取用户身份==" + result);
                // No try/catch around parsing, so an exception here leaves onSuccess and the view
                // gets neither this bean nor an error.
                WorkIdentityBean bean = JsonUtils.fromDataField(result, WorkIdentityBean.class);
                if (view != null) {
                    view.showIdentity(bean);
                }
            }
        });
        // The callback is tracked before the request is sent, so it is registered by the time any
        // response arrives.
        addDisposable(requestCallback);
        api.isUser(requestCallback);
    }

    /**
     * 获取员工企业信息
     */
    public void loadEnterpriseStaffInfo() {
        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                Logger2.logDebug("工作台==获取员工企业信息==" + result);
                // Same unguarded parse as the identity load; a null bean, if returned, is passed
                // to showEnterpriseStaff as is.
                WorkEnterpriseStaffBean bean = JsonUtils.fromDataField(result, WorkEnterpriseStaffBean.class);
                if (view != null) {
                    view.showEnterpriseStaff(bean);
                }
            }
        });
        addDisposable(requestCallback);
        api.getOrgInfo(requestCallback);
    }

    /**
     * 获取用户角色
     */
    public void loadUserRole() {
        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                Logger2.logDebug("工作台==获取用户角色==" + result);
                // Only the role load guards parsing; a failure sends a fixed parse-error message
                // through showError.
                try {
                    WorkUserRoleBean bean = JsonUtils.fromDataField(result, WorkUserRoleBean.class);
                    // A null bean is dropped silently, so for that load the view gets neither
                    // showUserRole nor showError.
                    if (bean != null) {
                        if (view != null) {
                            view.showUserRole(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.showError("解析异常");
                    }
                }
            }
        });
        addDisposable(requestCallback);
        api.queryUserRoles(requestCallback);
    }

}
