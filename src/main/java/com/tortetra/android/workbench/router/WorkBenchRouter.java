/*
 * Implements the shared WorkbenchModule contract: openPage turns an event key plus a JSON string
 * of parameters into a screen launch, openWorkbench starts the main workbench activity, and
 * refreshUserRole reloads the current user's role into UserRoleHolder. Page launches happen
 * synchronously on the calling thread, while the role refresh is asynchronous and updates the
 * holder only when the response parses.
 */
package com.tortetra.android.workbench.router;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortetra.android.common.m.WorkbenchModule;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.workbench.WorkBenchMainActivity;
import com.tortetra.android.workbench.bean.WorkUserRoleBean;
import com.tortetra.android.workbench.request.WorkDeptRequest;
import com.tortetra.android.workbench.session.UserRoleHolder;
import com.tortetra.android.workbench.view.ChangeAdminChildActivity;
import com.tortetra.android.workbench.view.WorkEmployeeAuthActivity;
import com.tortetra.android.workbench.view.WorkEmployeeDetailActivity;
import com.tortetra.android.workbench.view.WorkParkAuthActivity;
import com.tortetra.android.workbench.view.WorkProveAddressActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes page keys to workbench screens and refreshes the user role.
 */
public class WorkBenchRouter implements WorkbenchModule {
    @Override
    public void openPage(Context context, String eventKey, String params) {
        // A null or empty key opens nothing, and so does any key not matched by the branches
        // below.
        if (!TextUtils.isEmpty(eventKey)) {
            try {
                JSONObject object = new JSONObject();
                // With empty params object stays empty, and any key that reads a field then throws
                // JSONException, which the catch below handles.
                if (!TextUtils.isEmpty(params)) {
                    // Malformed params also throw JSONException here, so no screen opens and the
                    // error is only printed.
                    object = new JSONObject(params);
                }
                if (eventKey.equals("staff_certification")) { //员工认证
                    WorkEmployeeAuthActivity.start(context, object.getString("orgId"));
                } else if (eventKey.equals("staff_certification_audit")) { //员工认证审核
                    WorkEmployeeDetailActivity.start(context, object.getString("staffCertificationId"));
                } else if (eventKey.equals("org_certification")) {//园区认证
                    // This branch reads no field, so it opens even when params is empty.
                    WorkParkAuthActivity.start(context);
                } else if (eventKey.equals("org_certification_audit")) {//园区认证审核
                    String id = object.getString("orgCertificationInfoId");
                } else if (eventKey.equals("org_address_certification_audit")) {//门牌地址认证审核
                    WorkProveAddressActivity.start(context, object.getString("orgId"));
                } else if (eventKey.equals("dept_change")) {//更换管理员
                    // Both orgId and userId must be present; if either is missing, getString
                    // throws before the activity starts.
                    ChangeAdminChildActivity.start(context, object.getString("orgId"), object.getString("userId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openWorkbench(Context context, String eventKey, String params) {
        // params is passed unparsed as the mCover extra, next to an mVideoUrl extra that is always
        // an empty string.
        Intent intent = new Intent(context, WorkBenchMainActivity.class);
        intent.putExtra("mVideoUrl", "");
        intent.putExtra("mCover", params);
        context.startActivity(intent);
    }

    @Override
    public void refreshUserRole() {
        // Delegates to fetchUserRole, which returns at once; the role changes later, when the
        // response arrives.
        fetchUserRole();
    }

    public void fetchUserRole() {
        new WorkDeptRequest().queryUserRoles(new ApiCallback(new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    Logger2.logDebug("获取用户角色==" + data);
                    // Only a non-null parse result replaces the stored role; a null result, a
                    // thrown exception or an error callback leaves the previous role in place.
                    WorkUserRoleBean bean = JsonUtils.fromDataField(data, WorkUserRoleBean.class);
                    if (bean != null) {
                        UserRoleHolder.getInstance().setRole(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        }));
    }
}
