package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.k;
import io.reactivex.observers.c_2;

import okhttp3.ResponseBody;

public class ServiceListApi {
    public void getServiceList(c_2<ResponseBody> observer) {
        // Takes no parameters, so the full service list comes back in one call.
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getServiceList();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
