/*
 * Fetches the paged government list by passing the caller's page/size map to getGovernmentList and
 * subscribing the caller's observer through ApiClient.subscribeRx.
 */
package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class GovernmentListApi {
    public void getGovernmentList(DisposableObserver<ResponseBody> observer, Map<String,String> params){
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class)
                .getGovernmentList(params);

        ApiClient.getInstance().subscribeRx(flowable,observer);
    }
}
