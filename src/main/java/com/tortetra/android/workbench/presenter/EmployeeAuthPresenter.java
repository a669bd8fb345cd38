/*
 * Handles review of one employee certification record: approving it, rejecting it with a reason,
 * and loading its details, each keyed by the record id and sent through WorkOrgRequest. Every
 * action builds a parameter map, wraps a RequestCallback in an ApiCallback, hands it to
 * addDisposable and then issues the call, so the three requests share no state and can run in any
 * order. Approve and reject parse the response into a WorkToastBean and pass its data text to the
 * view, while the detail load parses a WorkEmployeeAuthBean for showEmployeeAuth.
 */
package com.tortetra.android.workbench.presenter;

import com.google.gson.Gson;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkEmployeeAuthBean;
import com.tortetra.android.workbench.bean.WorkToastBean;
import com.tortetra.android.workbench.callback.EmployeeAuthCallback;
import com.tortetra.android.workbench.request.WorkOrgRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 员工认证
 */
public class EmployeeAuthPresenter extends BasePresenter<EmployeeAuthCallback> {

    private WorkOrgRequest api = new WorkOrgRequest();

    public EmployeeAuthPresenter(EmployeeAuthCallback view) {
        super(view);
    }

    /**
     * 员工认证通过
     */
    public void passEmployee(String id) {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);

        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showSuccess(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("员工通过==" + result);

                    // A new Gson is made for each response and passed, with the raw result and the
                    // target class, to the call below.
                    Gson gson = new Gson();
                    WorkToastBean toastBean = com.welvilio.sdk.agent.d.a.i_2.e(gson, result, WorkToastBean.class);

                    // If toastBean is null, getData throws and control moves to the catch block,
                    // so the view gets the empty-string call instead of server text.
                    if (view != null) {
                        view.showFailure(toastBean.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (view != null) {
                        view.showSuccess("");
                    }
                }
            }
        });
        addDisposable(requestCallback);
        api.passCertAuthention(data, requestCallback);
    }

    /**
     * 员工认证不通过
     */
    public void rejectEmployee(String id, String reason) {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        // The reason goes out exactly as given; a null reason is stored as a null map value.
        data.put("reason", reason);

        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showSuccess(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("员工不通过==" + result);

                    // Same parsing and reporting steps as passEmployee; only the log tag and
                    // endpoint differ.
                    Gson gson = new Gson();
                    WorkToastBean toastBean = com.welvilio.sdk.agent.d.a.i_2.e(gson, result, WorkToastBean.class);

                    if (view != null) {
                        view.showFailure(toastBean.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (view != null) {
                        view.showSuccess("");
                    }
                }
            }
        });
        addDisposable(requestCallback);
        api.rejectCertAuthention(data, requestCallback);
    }

    /**
     * 员工认证人信息
     */
    public void loadEmployeeAuthDetail(String id) {
        Map<String, String> data = new HashMap<>();
        data.put("id", id);

        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showSuccess(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("员工认证信息详情=" + result);

                    // Detail parsing uses JsonUtils.fromDataField rather than the Gson route used
                    // by the two review actions.
                    WorkEmployeeAuthBean authBean = JsonUtils.fromDataField(result, WorkEmployeeAuthBean.class);

                    if (view != null) {
                        view.showEmployeeAuth(authBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (view != null) {
                        view.showSuccess("");
                    }
                }
            }
        });
        addDisposable(requestCallback);
        api.getAuthention(data, requestCallback);
    }
}
