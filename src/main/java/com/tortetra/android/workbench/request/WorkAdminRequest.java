package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Methods forward to address endpoints on WorkbenchApi whatever their names say.
 */
public class WorkAdminRequest {

    public WorkAdminRequest() {
    }

    /**
     * Sends only orgId to proveOrgAddress.
     */
    public void queryOrgAdmins(String orgId, DisposableObserver<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).proveOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Takes a raw Map, so entries are not type-checked; it is passed straight to addOrgAddress.
     */
    public void queryEmployeeOrgs(Map map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).addOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void submitEmployeeOrg(Map map, DisposableObserver<ResponseBody> observer) {
        Observable request = ApiClient.getInstance().createService(WorkbenchApi.class).cancelOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

}
