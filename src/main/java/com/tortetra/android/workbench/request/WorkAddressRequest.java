package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.k;
import io.reactivex.observers.c_2;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Forwards the map to getOrgCertifications and subscribes the observer.
 */
public class WorkAddressRequest {

    public void queryAddressCertification(Map<String, String> map, c_2<ResponseBody> observer) {
        k request = ApiClient.getInstance().createService(WorkbenchApi.class).getOrgCertifications(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }
}
