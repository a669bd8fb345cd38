/*
 * Fetches two kinds of organization admin data for an AdminCallback view: the admin tab summary
 * and the list of child admins, each by sending an orgId map through WorkDeptRequest. Both loads
 * wrap a RequestCallback in an ApiCallback, hand it to addDisposable, then fire the request;
 * results and errors reach the view only while it is non-null. The child admin list is also kept
 * in childAdmins, whose contents are replaced on every successful load.
 */
package com.tortetra.android.workbench.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkAdminTabBean;
import com.tortetra.android.workbench.bean.WorkChildAdminBean;
import com.tortetra.android.workbench.callback.AdminCallback;
import com.tortetra.android.workbench.request.WorkDeptRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminPermissionPresenter extends BasePresenter<AdminCallback> {

    /**
     * One list instance for the presenter's whole life; it is refilled in place, so a reference
     * taken from getChildAdmins sees later loads.
     */
    private List<WorkChildAdminBean> childAdmins = new ArrayList<>();

    public List<WorkChildAdminBean> getChildAdmins() {
        return childAdmins;
    }

    private WorkDeptRequest api = new WorkDeptRequest();

    public AdminPermissionPresenter(AdminCallback view) {
        super(view);
    }

    /**
     * 获取管理权限数据
     */
    public void loadAdminTab(int position, String orgId) {
        Map<String, String> data = new HashMap<>();
        data.put("orgId", orgId);

        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                Logger2.logDebug("管理权限数据==" + result);

                WorkAdminTabBean bankTab = JsonUtils.fromDataField(result, WorkAdminTabBean.class);
                if (view != null) {
                    view.showAdminTab(bankTab);
                }

            }
        });
        // The callback is handed to addDisposable before the request goes out, so it is already
        // tracked when any response arrives.
        addDisposable(requestCallback);
        api.getOrgAdminMainInfo(data, requestCallback);
    }

    /**
     * 获取子管理员界面数据
     */
    public void loadChildAdmins(int position, String orgId) {

        Map<String, String> data = new HashMap<>();
        data.put("orgId", orgId);

        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("管理权限数据==" + result);

                    // This local shadows the field, which is why the field is reached below
                    // through AdminPermissionPresenter.this; if parsing throws, the field keeps
                    // its previous contents.
                    List<WorkChildAdminBean> childAdmins = JsonUtils.fromDataArray(result, WorkChildAdminBean.class);
                    // Clear then addAll swaps the contents: after a previous load of 5 admins and
                    // a response of 3, the field holds exactly those 3.
                    if (AdminPermissionPresenter.this.childAdmins.size() != 0) {
                        AdminPermissionPresenter.this.childAdmins.clear();
                    }
                    AdminPermissionPresenter.this.childAdmins.addAll(childAdmins);

                    if (view != null) {
                        view.showChildAdmins(childAdmins);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (view != null) {
                        view.showError("");
                    }
                }
            }
        });
        addDisposable(requestCallback);
        api.getOrgSubAdminList(data, requestCallback);

    }
}
