/*
 * Forwards four certification calls to WorkbenchApi: each passes the caller's map unchanged to its
 * endpoint and subscribes the observer through the ApiClient singleton's subscribeRx. No keys are
 * added or checked here and no state is kept, so the caller builds the full parameter map.
 */
package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class WorkOrgRequest {

    public void getUserCertifications(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getUserCertifications(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * rejectCertAuthention and passCertAuthention take the same arguments and differ only in the
     * endpoint they call.
     */
    public void rejectCertAuthention(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).rejectCertAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void passCertAuthention(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).passCertAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void getAuthention(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }
}
