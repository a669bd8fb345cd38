/*
 * Fetches the service list with a parameterless getServiceList call, delivering the body to the
 * caller's observer through ApiClient.subscribeRx.
 */
package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class ServiceListApi {
    public void getServiceList(DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getServiceList();

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
