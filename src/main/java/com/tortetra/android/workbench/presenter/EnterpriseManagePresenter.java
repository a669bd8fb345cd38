/*
 * Sends enterprise-authentication actions for one record to the server and reports the outcome to
 * the attached view. Each public method builds a string parameter map, wraps a RequestCallback in
 * an ApiCallback, registers it with addDisposable and then hands both to the shared
 * EnterpriseAuthRequest. On error every action only hides the loading indicator. The four write
 * actions show a fixed success message through showError, while loadEnterprise parses the response
 * into a WorkManageQueryBean for showManageQuery. Every callback checks view for null first, so a
 * response that arrives while view is null is dropped.
 */
package com.tortetra.android.workbench.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkManageQueryBean;
import com.tortetra.android.workbench.callback.ManageQueryCallback;
import com.tortetra.android.workbench.request.EnterpriseAuthRequest;

import java.util.HashMap;
import java.util.Map;

public class EnterpriseManagePresenter extends BasePresenter<ManageQueryCallback> {

    /**
     * Created once in the constructor and reused by every request; no method in this class
     * reassigns it.
     */
    private EnterpriseAuthRequest remote;

    public EnterpriseManagePresenter(ManageQueryCallback view) {
        super(view);
        remote = new EnterpriseAuthRequest();
    }

    /**
     * Revokes by id through cancelAuthention.
     */
    public void revoke(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                // ErrorMsg is not passed on, so the view only has its loading state cleared and
                // gets no failure text.
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    // The success text goes through showError, the only message method this
                    // presenter calls on the view.
                    view.showError("撤销成功");
                }
            }
        });
        // The callback is registered before the request starts, so it is already tracked by the
        // base presenter when the response can arrive.
        addDisposable(callback);
        remote.cancelAuthention(map, callback);
    }

    public void submit(String id, String businessLicense, String enterpriseName, String creditCode, String registerTime, String registerAddr,
                       String legalPersonCardPositive, String legalPersonCardNegative,
                       String legalPersonName, String legalPersonCardNum, String enterpriseAuthFile, String enterprisePrincipal,
                       String enterprisePrincipalMobile, String enterprisePrincipalEmail) {
        Map<String, String> map = new HashMap<>();
        // All fourteen arguments go into the map under keys equal to their parameter names. A null
        // argument is still added as a key with a null value, since HashMap accepts null values.
        map.put("id", id);
        map.put("businessLicense", businessLicense);
        map.put("enterpriseName", enterpriseName);
        map.put("creditCode", creditCode);
        map.put("registerTime", registerTime);
        map.put("registerAddr", registerAddr);
        map.put("legalPersonCardPositive", legalPersonCardPositive);
        map.put("legalPersonCardNegative", legalPersonCardNegative);
        map.put("legalPersonName", legalPersonName);
        map.put("legalPersonCardNum", legalPersonCardNum);
        map.put("enterpriseAuthFile", enterpriseAuthFile);
        map.put("enterprisePrincipal", enterprisePrincipal);
        map.put("enterprisePrincipalMobile", enterprisePrincipalMobile);
        map.put("enterprisePrincipalEmail", enterprisePrincipalEmail);
        // Status is fixed rather than taken from an argument, so every submission carries the same
        // value.
        map.put("status", "4");
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.showError("提交成功");
                }
            }
        });
        addDisposable(callback);
        // Submission is sent through addOrUpdateAuthention.
        remote.addOrUpdateAuthention(map, callback);
    }

    public void reject(String id, String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // The reason travels with the id, and the request sends no other fields.
        map.put("reason", reason);
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.showError("提交审核成功");
                }
            }
        });
        addDisposable(callback);
        remote.rejectEnterpriseAuth(map, callback);
    }

    /**
     * Approval is sent through passEnterpriseAuth with only the id.
     */
    public void approve(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.showError("审核通过成功");
                }
            }
        });
        addDisposable(callback);
        remote.passEnterpriseAuth(map, callback);
    }

    public void loadEnterprise(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        ApiCallback callback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMsg) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                // The raw response is logged before parsing, so it appears in debug output even
                // when parsing fails.
                Logger2.logDebug("企业管理==" + result);
                try {
                    // Extracts the response's data field as a WorkManageQueryBean. If this throws,
                    // the catch below prints the trace and hides loading instead of showing data.
                    WorkManageQueryBean queryBean = JsonUtils.fromDataField(result, WorkManageQueryBean.class);
                    if (view != null) {
                        view.showManageQuery(queryBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.hideLoading();
                    }
                }
            }
        });
        addDisposable(callback);
        // The enterprise details are loaded through getAuthentionOne.
        remote.getAuthentionOne(map, callback);
    }
}
