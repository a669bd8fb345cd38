package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.k;
import io.reactivex.observers.c_2;

import okhttp3.ResponseBody;

public class HomeInfoApi {
    public void getHomeInfo(c_2<ResponseBody> observer) {
        // Fetches the single payload that HomePresenter splits into the home screen sections.
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).getNewIndex();

        ApiClient.getInstance().subscribeRx(
                flowable,
                observer
        );
    }
}
