package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Each method forwards the caller's map unchanged to the WorkbenchApi call inside it.
 */
public class WorkStaffRequest {

    public WorkStaffRequest() {

    }

    /**
     * This calls cancelAuthention, not a query; the endpoint named here is what runs.
     */
    public void queryEmployeeAuth(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).cancelAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void queryEmployeeDetail(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).addOrUpdateAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * This calls getAuthentionOne, a read endpoint, despite the update name.
     */
    public void updateEmployee(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getAuthentionOne(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void submitStaffAudit(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).rejectEnterpriseAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void queryStaffAuditList(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).passEnterpriseAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }
}
