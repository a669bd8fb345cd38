/*
 * Fetches the whole home page in one getNewIndex call with no parameters, and hands the response
 * to the caller's observer through ApiClient.subscribeRx.
 */
package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public class HomeInfoApi {
    public void getHomeInfo(DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getNewIndex();

        ApiClient.getInstance().subscribeRx(
                flowable,
                observer
        );
    }
}
