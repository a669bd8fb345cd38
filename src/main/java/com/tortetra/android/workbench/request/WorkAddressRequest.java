/*
 * Sends one address-certification query: the caller's map goes to the getOrgCertifications
 * endpoint, and subscribeRx delivers the response to the given observer.
 */
package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class WorkAddressRequest {

    public void queryAddressCertification(Map<String, String> map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).getOrgCertifications(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }
}
