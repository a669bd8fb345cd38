/*
 * Three organisation-address calls share one pattern: obtain WorkbenchApi from the ApiClient
 * singleton, call the endpoint with a parameter map and subscribe the given observer via
 * subscribeRx.
 */
package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Methods forward to the organisation address endpoints on WorkbenchApi.
 */
public class OrgAddressRequest {

    public OrgAddressRequest() {
    }

    /**
     * Builds its own map with orgId as the only key; a null orgId is still put, since HashMap
     * accepts null values.
     */
    public void proveOrgAddress(String orgId, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).proveOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Takes a raw Map, so key and value types are not checked at compile time; the map is
     * forwarded as given, as in cancelOrgAddress below.
     */
    public void addOrgAddress(Map map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).addOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void cancelOrgAddress(Map map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).cancelOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

}
