package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Each method sends its map as request parameters to the WorkbenchApi call named inside it and
 * subscribes the observer.
 */
public class WorkOrgRequest {

    /**
     * Method names differ from the API calls they invoke; the called endpoint decides what is
     * sent, e.g. this one calls getUserCertifications.
     */
    public void queryOrgList(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getUserCertifications(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void queryOrgDetail(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).rejectCertAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void submitOrgAudit(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).passCertAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void queryOrgAddress(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getAuthention(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }
}
