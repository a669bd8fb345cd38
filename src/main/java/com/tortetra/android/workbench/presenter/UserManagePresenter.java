/*
 * Performs admin actions on one organization user: removing them from a department, deleting them
 * from the organization, and three role changes. The two removal actions report through toasts,
 * finish the passed Activity on success and post a string event naming the user on the default
 * EventBus, without going through the MessageCallback view. The three role actions send an orgId
 * and userId map, register their callback with addDisposable, and forward either the server error
 * or the parsed WorkToastBean data text to the view.
 */
package com.tortetra.android.workbench.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.ToastHelper;
import com.tortetra.android.workbench.bean.WorkToastBean;
import com.tortetra.android.workbench.callback.MessageCallback;
import com.tortetra.android.workbench.request.WorkDeptRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserManagePresenter extends BasePresenter<MessageCallback> {

    private WorkDeptRequest api = new WorkDeptRequest();

    public UserManagePresenter(MessageCallback view) {
        super(view);
    }

    /**
     * 移除用户
     */
    public void removeUser(Activity activity, String orgId, String userId) {
        // The anonymous callback captures activity and userId, so the screen is closed from the
        // network response, and only after the server confirms.
        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                ToastHelper.showToast(errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                ToastHelper.showToast("用户已移除");
                // finish only schedules the close, so the EventBus post on the next line still
                // runs in this same call.
                activity.finish();
                // The event is the prefix joined to the id; for userId 42 the posted string is
                // wb_del_user:42, and subscribers must match that exact format.
                EventBus.getDefault().post("wb_del_user:" + userId);
            }
        });
        api.removeDeptUser(orgId, userId, apiCallback);
    }

    /**
     * 删除用户
     */
    public void deleteUser(Activity activity, String orgId, String userId) {
        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                ToastHelper.showToast(errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                ToastHelper.showToast("用户已删除");
                activity.finish();
                // Posts the same string as removeUser, so a subscriber cannot tell a department
                // removal from an organization deletion by the event alone.
                EventBus.getDefault().post("wb_del_user:" + userId);
            }
        });
        api.removeOrgUser(orgId, userId, apiCallback);
    }

    /**
     * 设置成主管理
     */
    public void setMasterAdmin(String orgId, String userId) {
        Map<String, String> data = new HashMap<>();
        data.put("orgId", orgId);
        data.put("userId", userId);

        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("修改主管理==" + result);

                    // A new Gson is created for each response and passed, with the raw result and
                    // target class, to the call below.
                    Gson gson = new Gson();
                    WorkToastBean toastBean = com.welvilio.sdk.agent.d.a.i_2.e(gson, result, WorkToastBean.class);

                    if (view != null) {
                        view.showToast(toastBean.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addDisposable(apiCallback);
        api.deleteOrgSubAdmin(data, apiCallback);
    }

    /**
     * 设置成子管理
     */
    public void setSubAdmin(String orgId, String userId) {
        Map<String, String> data = new HashMap<>();
        data.put("orgId", orgId);
        data.put("userId", userId);

        // Same request shape and response handling as setMasterAdmin; only the endpoint called
        // below differs.
        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("修改主管理==" + result);

                    Gson gson = new Gson();
                    WorkToastBean toastBean = com.welvilio.sdk.agent.d.a.i_2.e(gson, result, WorkToastBean.class);

                    if (view != null) {
                        view.showToast(toastBean.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addDisposable(apiCallback);
        api.addOrgSubAdmin(data, apiCallback);
    }

    /**
     * 设置成管理员角色
     */
    public void setAdminRole(String orgId, String userId) {
        Map<String, String> data = new HashMap<>();
        data.put("orgId", orgId);
        data.put("userId", userId);

        // Again identical handling; the result reaches the view through showToast.
        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                if (view != null) {
                    view.showError(errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Logger2.logDebug("修改主管理==" + result);

                    Gson gson = new Gson();
                    WorkToastBean toastBean = com.welvilio.sdk.agent.d.a.i_2.e(gson, result, WorkToastBean.class);

                    if (view != null) {
                        view.showToast(toastBean.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addDisposable(apiCallback);
        api.updateOrgAdminMain(data, apiCallback);
    }

}
