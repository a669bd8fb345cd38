package com.tortetra.android.workbench.request;

import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.workbench.api.WorkbenchApi;

import io.reactivex.k;
import io.reactivex.observers.c_2;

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
    public void queryOrgAdmins(String orgId, c_2<ResponseBody> observer) {
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        k request = ApiClient.getInstance().createService(WorkbenchApi.class).proveOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    /**
     * Takes a raw Map, so entries are not type-checked; it is passed straight to addOrgAddress.
     */
    public void queryEmployeeOrgs(Map map, c_2<ResponseBody> observer) {
        k request = ApiClient.getInstance().createService(WorkbenchApi.class).addOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

    public void submitEmployeeOrg(Map map, c_2<ResponseBody> observer) {
        k request = ApiClient.getInstance().createService(WorkbenchApi.class).cancelOrgAddress(map);
        ApiClient.getInstance().subscribeRx(request, observer);
    }

}
