package com.pelvevo.homemoudle.api;

import com.tortetra.android.common.n.ApiClient;
import com.pelvevo.homemoudle.api2.HomeApiService;

import io.reactivex.k;
import io.reactivex.observers.c_2;

import java.util.Map;

import okhttp3.ResponseBody;

public class SearchApi {
    /**
     * The params map carries type, title, page and size, built by SearchPresenter.
     */
    public void searchArticles(Map<String,String> params,c_2<ResponseBody> observer) {
        k<ResponseBody> flowable = ApiClient.getInstance().createService(HomeApiService.class).search(params);

        ApiClient.getInstance().subscribeRx(
                flowable,
                observer
        );
    }
}
