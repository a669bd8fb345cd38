/*
 * Runs a search by passing the caller's filter map to HomeApiService.search and subscribing the
 * observer through ApiClient.subscribeRx. SearchPresenter supplies type, title, page and size.
 */
package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import okhttp3.ResponseBody;

public class SearchApi {
    public void searchArticles(Map<String,String> params,DisposableObserver<ResponseBody> observer) {
        Observable<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).search(params);

        ApiClient.getInstance().subscribeRx(
                flowable,
                observer
        );
    }
}
