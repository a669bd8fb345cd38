/*
 * Queries the staff of an organization, optionally narrowed by a keyword and with admins always
 * requested, and passes the parsed WorkManageListBean list to a ManageListCallback view. On a
 * request error the view only hides its loading indicator; no message is shown.
 */
package com.tortetra.android.workbench.presenter;

import android.text.TextUtils;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkManageListBean;
import com.tortetra.android.workbench.callback.ManageListCallback;
import com.tortetra.android.workbench.request.WorkDeptRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageMemberPresenter extends BasePresenter<ManageListCallback> {

    private WorkDeptRequest api = new WorkDeptRequest();

    public ManageMemberPresenter(ManageListCallback view) {
        super(view);
    }

    /**
     * 获取单位职员信息
     */
    public void loadEnterpriseStaff(String orgId, String keyword, String param) {
        Map<String, String> data = new HashMap<>();
        data.put("orgId", orgId);
        // A null or empty keyword is left out of the map, so the request then carries no keyword
        // key at all.
        if (!TextUtils.isEmpty(keyword)) {
            data.put("keyword", keyword);
        }
        data.put("containAdmin", "1");//查询包含管理员
        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                Logger2.logDebug("企业人员列表==" + result);
                // Parsing is not guarded by try/catch, so an exception here leaves onSuccess
                // before showManageList is called.
                List<WorkManageListBean> users = JsonUtils.fromDataArray(result, WorkManageListBean.class);
                if (view != null) {
                    view.showManageList(users);
                }
            }
        });
        addDisposable(requestCallback);
        api.queryDeptStaff(data, requestCallback);
    }

}
