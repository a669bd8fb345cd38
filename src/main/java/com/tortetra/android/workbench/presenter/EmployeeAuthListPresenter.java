/*
 * Fetches the certification list of an organization's employees filtered by a numeric status,
 * stores it in employeeAuths and then signals the StaffListCallback view through onDataLoaded. The
 * view receives no list in that call; the data is read through getEmployeeAuths.
 */
package com.tortetra.android.workbench.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkEmployeeAuthBean;
import com.tortetra.android.workbench.callback.StaffListCallback;
import com.tortetra.android.workbench.request.WorkOrgRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工认证
 */
public class EmployeeAuthListPresenter extends BasePresenter<StaffListCallback> {

    /**
     * Refilled in place on each successful load rather than reassigned, so a reference from
     * getEmployeeAuths stays current.
     */
    private List<WorkEmployeeAuthBean> employeeAuths = new ArrayList<>();

    public List<WorkEmployeeAuthBean> getEmployeeAuths() {
        return employeeAuths;
    }

    private WorkOrgRequest api = new WorkOrgRequest();

    public EmployeeAuthListPresenter(StaffListCallback view) {
        super(view);
    }

    /**
     * 获取员工认证列表
     */
    public void loadEmployeeAuths(String orgId, int status) {
        Map<String, String> data = new HashMap<>();
        data.put("orgId", orgId);
        // The status int is sent as its decimal string, so status 2 goes out as "2".
        data.put("status", String.valueOf(status));

        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.onLoadError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("获取员工认证列表=" + result);

                    List<WorkEmployeeAuthBean> AuthBeans = JsonUtils.fromDataArray(result, WorkEmployeeAuthBean.class);

                    // Parsing comes before clearing, so a throw from fromDataArray leaves the old
                    // entries in place; a parsed empty array leaves the list empty.
                    if (employeeAuths.size() != 0) {
                        employeeAuths.clear();
                    }
                    employeeAuths.addAll(AuthBeans);

                    if (view != null) {
                        view.onDataLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (view != null) {
                        view.onLoadError("");
                    }
                }
            }
        });
        addDisposable(requestCallback);
        api.getUserCertifications(data, requestCallback);
    }
}
