/*
 * Loads the detail record for one organization user, keyed by orgId and thirdUuid, and hands the
 * parsed WorkChangeDetailBean to a ChangeDetailCallback view. Network errors pass the server
 * message to showFailure; an exception while parsing or displaying is caught and also reported
 * through showFailure, with a fixed parse-error text instead.
 */
package com.tortetra.android.workbench.presenter;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.bean.WorkChangeDetailBean;
import com.tortetra.android.workbench.callback.ChangeDetailCallback;
import com.tortetra.android.workbench.request.WorkDeptRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangeDetailPresenter extends BasePresenter<ChangeDetailCallback> {

    private WorkDeptRequest api = new WorkDeptRequest();

    public ChangeDetailPresenter(ChangeDetailCallback view) {
        super(view);
    }

    /**
     * 获取审核详情
     */
    public void loadChangeDetail(String orgId, String thirdUuid) {
        // Both keys are put unconditionally; a null id is stored as a null value, since HashMap
        // accepts null values.
        Map<String, String> data = new HashMap<>();
        data.put("orgId", orgId);
        data.put("thirdUuid", thirdUuid);

        ApiCallback requestCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showFailure(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("管理详情数据==" + result);

                    WorkChangeDetailBean detailBean = JsonUtils.fromDataField(result, WorkChangeDetailBean.class);
                    if (view != null) {
                        view.showChangeDetail(detailBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (view != null) {
                        view.showFailure("解析错误");
                    }
                }
            }
        });
        // Registering before the request is sent means the callback is tracked before any response
        // can arrive.
        addDisposable(requestCallback);
        api.getOrgUserDetail(data, requestCallback);
    }
}
