/*
 * Wraps five enterprise-authorisation endpoints of WorkbenchApi. Each call creates the service
 * through the ApiClient singleton, invokes the endpoint with the caller's map as given and hands
 * the resulting Observable and observer to subscribeRx. The class keeps no state, so instances are
 * interchangeable and the outcome reaches the caller only through the observer.
 */
package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class EnterpriseAuthRequest {

    public EnterpriseAuthRequest() {

    }

    /**
     * The map is forwarded without adding or checking keys, so the caller must supply every
     * parameter the endpoint needs.
     */
    public void cancelAuthention(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).cancelAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void addOrUpdateAuthention(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).addOrUpdateAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void getAuthentionOne(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getAuthentionOne(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Method names here are shortened from the endpoint names: rejectEnterpriseAuth calls
     * rejectEnterpriseAuthention, and passEnterpriseAuth calls passEnterpriseAuthention.
     */
    public void rejectEnterpriseAuth(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).rejectEnterpriseAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void passEnterpriseAuth(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).passEnterpriseAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }
}
